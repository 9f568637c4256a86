/*
 * Quick-settings tile that mirrors and toggles Bluetooth through the default adapter.
 * mCurrentState is seeded in newTileState, flipped by clicks and corrected by a receiver for
 * adapter state broadcasts; getState picks one of two prebuilt states from it. In low-memory mode
 * a click only shows a warning dialog and leaves Bluetooth unchanged.
 */
package com.android.launcher3.quicksettings.tile;

import android.app.TctDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.service.quicksettings.Tile;

import com.android.launcher3.Utilities;
import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.tim.flip2.launcher4.R;

public class BluetoothTile extends QSTileImpl {

    private boolean mCurrentState;
    private QSTile.State mOffState;
    private QSTile.State mOnState;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Only the settled STATE_OFF and STATE_ON values are acted on. Turning states and a missing
     * extra, which reads as ERROR, are ignored. A refresh happens only when the flag actually
     * changes, so the echo of a click's own toggle does nothing.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF && mCurrentState) {
                mCurrentState = false;
                refreshState();
            } else if (state == BluetoothAdapter.STATE_ON && !mCurrentState) {
                mCurrentState = true;
                refreshState();
            }
        }
    };

    public BluetoothTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        if (force) {
            mOffState = new QSTile.State(r.getString(R.string.qs_bluetooth),
                    r.getDrawable(R.drawable.qs_simple_bluetooth_off), Tile.STATE_ACTIVE);

            mOnState = new QSTile.State(r.getString(R.string.qs_bluetooth),
                    r.getDrawable(R.drawable.qs_simple_bluetooth_on), Tile.STATE_ACTIVE);
        } else {
            mOffState = new QSTile.State(r.getString(R.string.qs_bluetooth),
                    r.getDrawable(R.drawable.qs_bluetooth_off), Tile.STATE_ACTIVE);

            mOnState = new QSTile.State(r.getString(R.string.qs_bluetooth),
                    r.getDrawable(R.drawable.qs_bluetooth_on), Tile.STATE_ACTIVE);
        }
        // The adapter must be fetched before newTileState, which reads it. The receiver is
        // registered afterwards, so incoming broadcasts compare against the seeded flag.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mState = newTileState();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothReceiver, filter);
    }

    public QSTile.State newTileState() {
        int state = mBluetoothAdapter.getState();
        // STATE_TURNING_ON counts as on, so the tile already shows on while Bluetooth is enabling;
        // STATE_TURNING_OFF counts as off.
        if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON) {
            mCurrentState = true;
            return mOnState;
        }
        mCurrentState = false;
        return mOffState;
    }

    @Override
    public void refreshState() {
        super.refreshState();
    }

    @Override
    public void handleClick() {
        if (Utilities.isLowMemoryMode(mContext)) {
            showLowMemoryWarningDialog();
        } else {
            // The flag flips before enable or disable completes, so the tile shows the request at
            // once; the receiver later confirms it or corrects it if the adapter ends in the other
            // state.
            mCurrentState = !mCurrentState;
            if (mCurrentState) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
            refreshState();
        }
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        final Resources r = mContext.getResources();
        return r.getString(R.string.qs_bluetooth);
    }

    @Override
    public CharSequence getTileLabel() {
        return "Bluetooth";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {}

    @Override
    public QSTile.State getState() {
        if (mCurrentState) {
            return mOnState;
        }
        return mOffState;
    }

    private void showLowMemoryWarningDialog() {
        // A new dialog is built on each call; its single button only dismisses it.
        TctDialog dialog = new TctDialog(mContext);
        dialog.setDialogTitle(R.string.proxy_error).setMessage(R.string.out_of_space_summary).setCenterButton(R.string.okay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
