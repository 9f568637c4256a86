/*
 * Shows Wi-Fi as a tile and switches it through the shared NetworkController, registering itself
 * as the controller's Wi-Fi callback. Unlike the location and sound tiles it keeps its own flag,
 * and getState reads only that flag. A click flips the flag before the controller is told.
 * onWifiStateChanged later brings the flag back in line with the states the controller reports.
 */
package com.android.launcher3.quicksettings.tile;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.service.quicksettings.Tile;

import com.android.launcher3.quicksettings.Dependency;
import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.android.launcher3.quicksettings.controller.NetworkController;
import com.tim.flip2.launcher4.R;

/**
 * Switches Wi-Fi through the NetworkController and follows its settled Wi-Fi states.
 */
public class WifiTile extends QSTileImpl implements NetworkController.WifiCallback {
    /**
     * The state the tile shows. It can run ahead of the radio between a click and the next
     * callback.
     */
    private boolean mCurrentState;
    private final QSTile.State mOffState;
    private final QSTile.State mOnState;
    private final NetworkController mNetworkController;

    public WifiTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        mOffState = new QSTile.State(r.getString(R.string.qs_wifi),
                r.getDrawable(force ? R.drawable.qs_simple_wifi_off : R.drawable.qs_wifi_off), Tile.STATE_ACTIVE);
        mOnState = new QSTile.State(r.getString(R.string.qs_wifi),
                r.getDrawable(force ? R.drawable.qs_simple_wifi_on : R.drawable.qs_wifi_on), Tile.STATE_ACTIVE);
        mNetworkController = (NetworkController) Dependency.get(Dependency.NETWORKCONTROLLER);
        mNetworkController.setWifiCallback(this);
        // Seeds the flag from the controller so that the first getState below matches the radio.
        mCurrentState = mNetworkController.getWifiEnabled();
        mState = getState();
    }

    @Override
    public void handleClick() {
        // The radio switches in the background, so the tile shows the new state at once.
        mCurrentState = !mCurrentState;
        mNetworkController.setWifiEnabled(mCurrentState);
        refreshState();
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        return mContext.getResources().getString(R.string.qs_wifi);
    }

    @Override
    public CharSequence getTileLabel() {
        return "Wi-Fi";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {}

    @Override
    public QSTile.State getState() {
        return mCurrentState ? mOnState : mOffState;
    }

    @Override
    public void onWifiStateChanged(int state) {
        // Only WIFI_STATE_ENABLED counts as on. Disabled, unknown or any other value reads as off.
        boolean enabled = state == WifiManager.WIFI_STATE_ENABLED;
        // Skips the refresh when the report matches the flag. An example is the confirming report
        // after a click has already flipped it.
        if (enabled != mCurrentState) {
            mCurrentState = enabled;
            refreshState();
        }
    }
}
