package com.android.launcher3.quicksettings;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The view of one tile.
 */
public abstract class QSTileView extends LinearLayout {

    public QSTileView(Context context) {
        super(context);
    }

    /** Binds the view to its tile and shows the tile's state. */
    public abstract void init(QSTile tile);

    public abstract void onStateChanged(QSTile.State state);
}
