/*
 * Switches the ringer between normal and silent and keeps the tile's icon matched to the ringer
 * mode. isSoundOn is the one test shared by the click and getState. A receiver registered in the
 * constructor calls refreshState whenever the ringer mode changes, so changes made outside the
 * tile also update it.
 */
package com.android.launcher3.quicksettings.tile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.service.quicksettings.Tile;

import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.tim.flip2.launcher4.R;

/**
 * Switches the ringer between sound and silent, and follows ringer-mode changes. Vibrate counts
 * as no sound.
 */
public class SoundTile extends QSTileImpl {
    private final QSTile.State mOffState;
    private final QSTile.State mOnState;
    private final AudioManager mAudioManager;
    private final BroadcastReceiver mRingerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshState();
        }
    };

    public SoundTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        mOffState = new QSTile.State(r.getString(R.string.qs_volume),
                r.getDrawable(force ? R.drawable.qs_simple_volume_off : R.drawable.qs_volume_off), Tile.STATE_ACTIVE);
        mOnState = new QSTile.State(r.getString(R.string.qs_volume),
                r.getDrawable(force ? R.drawable.qs_simple_volume_on : R.drawable.qs_volume_on), Tile.STATE_ACTIVE);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mState = getState();
        mContext.registerReceiver(mRingerReceiver,
                new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION));
    }

    /**
     * Only RINGER_MODE_NORMAL counts as on. A click from vibrate therefore goes to normal, while a
     * click from normal goes to silent and never to vibrate.
     */
    private boolean isSoundOn() {
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    @Override
    public void handleClick() {
        mAudioManager.setRingerMode(isSoundOn()
                ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
        // Refreshes at once instead of waiting for the ringer broadcast.
        refreshState();
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        return mContext.getResources().getString(R.string.qs_volume);
    }

    @Override
    public CharSequence getTileLabel() {
        return "Volume";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {}

    @Override
    public QSTile.State getState() {
        // Reads the live ringer mode on each call, so the returned state never depends on a cached
        // value.
        return isSoundOn() ? mOnState : mOffState;
    }
}
