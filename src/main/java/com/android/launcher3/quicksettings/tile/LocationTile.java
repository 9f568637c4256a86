/*
 * Switches the device's location setting for the current user and keeps the tile's icon matched to
 * it. No flag is cached: getState asks LocationManager each time. The receiver registered in the
 * constructor calls refreshState on every mode-change broadcast, so changes made outside the tile
 * also reach it.
 */
package com.android.launcher3.quicksettings.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Process;
import android.service.quicksettings.Tile;

import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.tim.flip2.launcher4.R;

/**
 * Switches the system's location setting on and off, and follows location-mode changes.
 */
public class LocationTile extends QSTileImpl {
    private final QSTile.State mOffState;
    private final QSTile.State mOnState;
    private final LocationManager mLocationManager;
    /**
     * Any location mode change, whoever made it, leads to refreshState.
     */
    private final BroadcastReceiver mModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    public LocationTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        mOffState = new QSTile.State(r.getString(R.string.qs_location), r.getDrawable(
                force ? R.drawable.qs_simple_location_off : R.drawable.qs_location_off), Tile.STATE_ACTIVE);
        mOnState = new QSTile.State(r.getString(R.string.qs_location), r.getDrawable(
                force ? R.drawable.qs_simple_location_on : R.drawable.qs_location_on), Tile.STATE_ACTIVE);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The first state is read directly, before the receiver is registered.
        mState = getState();
        mContext.registerReceiver(mModeReceiver,
                new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
    }

    @Override
    public void handleClick() {
        // Negates the live setting rather than a remembered one, so a click always goes against
        // what the system reports right now.
        mLocationManager.setLocationEnabledForUser(!mLocationManager.isLocationEnabled(),
                Process.myUserHandle());
        // Refreshes at once instead of waiting for the mode broadcast.
        refreshState();
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        return mContext.getResources().getString(R.string.qs_location);
    }

    @Override
    public CharSequence getTileLabel() {
        return "Location";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {}

    @Override
    public QSTile.State getState() {
        return mLocationManager.isLocationEnabled() ? mOnState : mOffState;
    }
}
