package com.android.launcher3.quicksettings;

import android.graphics.drawable.Drawable;

/**
 * A quick-settings tile: a switch for one system setting that tells its callbacks when its state
 * changes.
 */
public interface QSTile {
    void addCallback(Callback callback);

    void handleClick();

    /** Tells the callbacks the tile's current state. */
    void refreshState();

    State getState();

    /** The untranslated label; it is the tile's preference key in QuickShortUtil. */
    CharSequence getTileLabel();

    CharSequence getTileLabelWithTrans();

    void setListening(Object listener, boolean listening);

    interface Callback {
        void onStateChanged(State state);
    }

    class State {
        public final CharSequence label;
        public final Drawable icon;
        /** One of android.service.quicksettings.Tile's states; STATE_UNAVAILABLE dims the tile. */
        public final int state;

        public State(CharSequence label, Drawable icon, int state) {
            this.label = label;
            this.icon = icon;
            this.state = state;
        }
    }
}
