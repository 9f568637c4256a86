/*
 * Shows mobile data as a quick-settings tile and switches it, using the shared NetworkController
 * fetched through Dependency for both the data mode and the SIM's readiness. The constructor
 * registers the tile for data and SIM callbacks, caches both flags, and prebuilds the three states
 * that getState chooses from. A click asks the controller for the opposite of the cached data flag
 * and then reads the mode back through refreshState. The tile therefore shows what the controller
 * reports, not what was requested.
 */
package com.android.launcher3.quicksettings.tile;

import android.content.Context;
import android.content.res.Resources;
import android.service.quicksettings.Tile;

import com.android.launcher3.quicksettings.Dependency;
import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.android.launcher3.quicksettings.controller.NetworkController;
import com.tim.flip2.launcher4.R;

/**
 * Switches mobile data. Without a ready SIM the tile is unavailable and a click does nothing.
 * refreshState reads the data mode anew.
 */
public class CellularDataTile extends QSTileImpl implements NetworkController.CellularDataCallback,
        NetworkController.SimStateChangeCallback {
    /**
     * Last data mode read from the controller. Only the constructor and refreshState write it, so
     * it can lag behind the real mode until the next refresh.
     */
    private boolean mCurrentState;
    private boolean mSimReady;
    private final QSTile.State mOffState;
    private final QSTile.State mOnState;
    private final QSTile.State mUnavailableState;
    private final NetworkController mNetworkController;

    public CellularDataTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        String label = r.getString(R.string.qs_cellular_data);
        // force picks the simple icon set. The off and unavailable states share this icon and
        // differ only in their tile state.
        int offIcon = force ? R.drawable.qs_simple_cellular_off : R.drawable.qs_cellular_off;
        mOffState = new QSTile.State(label, r.getDrawable(offIcon), Tile.STATE_ACTIVE);
        mOnState = new QSTile.State(label,
                r.getDrawable(force ? R.drawable.qs_simple_cellular_on : R.drawable.qs_cellular_on), Tile.STATE_ACTIVE);
        mUnavailableState = new QSTile.State(label, r.getDrawable(offIcon), Tile.STATE_UNAVAILABLE);
        mNetworkController = (NetworkController) Dependency.get(Dependency.NETWORKCONTROLLER);
        mNetworkController.setCellularDataCallback(this);
        mNetworkController.setSimStateChangeCallback(this);
        // Both flags have to be read before getState runs below, because getState maps them to a
        // state.
        mSimReady = mNetworkController.getSimCardState();
        mCurrentState = mNetworkController.getMobileDataMode();
        mState = getState();
    }

    @Override
    public void refreshState() {
        mCurrentState = mNetworkController.getMobileDataMode();
        super.refreshState();
    }

    @Override
    public void handleClick() {
        if (mSimReady) {
            mNetworkController.setMobileDataMode(!mCurrentState);
            // The mode is read back from the controller rather than taken from the flipped flag.
            refreshState();
        }
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        return mContext.getResources().getString(R.string.qs_cellular_data);
    }

    @Override
    public CharSequence getTileLabel() {
        return "CellularData";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {}

    @Override
    public QSTile.State getState() {
        // SIM readiness is checked before the data flag, so data reported on with no ready SIM
        // still gives the unavailable state.
        if (!mSimReady) {
            return mUnavailableState;
        }
        return mCurrentState ? mOnState : mOffState;
    }

    /** Comes first on a SIM change, with whether the SIM is ready. */
    @Override
    public void onSimStateChanged(boolean ready) {
        // Only records the flag and does not redraw. The refresh comes from the string callback,
        // which finds this value already set.
        mSimReady = ready;
    }

    /** Comes second on a SIM change, with the SIM's state. */
    @Override
    public void onSimStateChanged(String state) {
        refreshState();
    }
}
