package com.android.launcher3.quicksettings;

import android.content.Context;

import java.util.ArrayList;

/**
 * Base of the tiles: keeps the callbacks and tells them the state that getState() gives.
 */
public abstract class QSTileImpl implements QSTile {
    protected Context mContext;
    protected QSTile.State mState;
    private final ArrayList<Callback> mCallbacks = new ArrayList<>();

    @Override
    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void refreshState() {
        mState = getState();
        for (Callback callback : mCallbacks) {
            callback.onStateChanged(mState);
        }
    }
}
