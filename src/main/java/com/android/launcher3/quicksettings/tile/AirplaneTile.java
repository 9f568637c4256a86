/*
 * Quick-settings tile that shows and toggles airplane mode through the NetworkController obtained
 * from Dependency. mCurrentState holds the tile's view of the mode: newTileState seeds it, clicks
 * and dialog confirmation flip it, and onAirplaneChanged corrects it. getState maps it to one of
 * two prebuilt states. Turning on is blocked in emergency callback mode and may first need
 * confirmation through a dialog whose "don't show again" choice is stored in global settings.
 */
package com.android.launcher3.quicksettings.tile;

import android.app.Activity;
import android.app.TctDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.sysprop.TelephonyProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.android.launcher3.quicksettings.Dependency;
import com.android.launcher3.quicksettings.QSTile;
import com.android.launcher3.quicksettings.QSTileImpl;
import com.android.launcher3.quicksettings.controller.NetworkController;
import com.tim.flip2.launcher4.R;

public class AirplaneTile extends QSTileImpl implements NetworkController.AirplaneCallback {
    private boolean mCurrentState;
    private QSTile.State mOffState;
    private QSTile.State mOnState;
    private NetworkController mNetworkController;
    private TctDialog mDialog;
    private CheckBox mNotShowAgainCheckBox;


    /**
     * force selects the simple drawables; the label and STATE_ACTIVE are the same in both
     * branches. The controller must already be available from Dependency here, and it is
     * registered before mState is computed.
     */
    public AirplaneTile(Context context, boolean force) {
        mContext = context;
        final Resources r = context.getResources();
        if (force) {
            mOffState = new QSTile.State(r.getString(R.string.qs_airplane),
                    r.getDrawable(R.drawable.qs_simple_airplane_off), Tile.STATE_ACTIVE);
            mOnState = new QSTile.State(r.getString(R.string.qs_airplane),
                    r.getDrawable(R.drawable.qs_simple_airplane_on), Tile.STATE_ACTIVE);
        } else {
            mOffState = new QSTile.State(r.getString(R.string.qs_airplane),
                    r.getDrawable(R.drawable.qs_airplane_off), Tile.STATE_ACTIVE);
            mOnState = new QSTile.State(r.getString(R.string.qs_airplane),
                    r.getDrawable(R.drawable.qs_airplane_on), Tile.STATE_ACTIVE);
        }
        mNetworkController = (NetworkController) Dependency.get(Dependency.NETWORKCONTROLLER);
        mNetworkController.setAirplaneCallback(this);
        mState = newTileState();
    }

    /**
     * Besides choosing the state, this sets mCurrentState, so each call also resyncs the tile flag
     * with the system setting.
     */
    public QSTile.State newTileState() {
        if (mNetworkController.getAirplaneMode()) {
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
        // Any nonzero value counts as opted out, and a missing setting reads as 0.
        boolean dontShowAgain = Settings.Global.getInt(mContext.getContentResolver(), "dont_show_dialog_again", 0) != 0;
        boolean confirmFlag = mContext.getResources().getBoolean(R.bool.def_show_airplane_dialog);
        Log.d("AirplaneTile","handleClick: mCurrentState="+mCurrentState+
                ",orElse="+TelephonyProperties.in_ecm_mode().orElse(false));
        // The emergency-callback check applies only when turning on, and an absent property counts
        // as false. Starting the notice casts mContext to Activity, so in that case the context
        // must be an Activity.
        if (!mCurrentState && TelephonyProperties.in_ecm_mode().orElse(false)) {
            Intent ecmintent = new Intent("android.telephony.action.SHOW_NOTICE_ECM_BLOCK_OTHERS", null);
            ((Activity)mContext).startActivityForResult(ecmintent, 1);
            return;
        }
        // The dialog is shown only when turning on, the resource flag allows it, and the user has
        // not opted out; turning off always toggles directly.
        if (confirmFlag && !mCurrentState && !dontShowAgain) {
            showDialog();
        } else {
            // The flag flips before the system call so refreshState shows the request at once; the
            // later broadcast confirms or corrects it through onAirplaneChanged.
            mCurrentState = !mCurrentState;
            mNetworkController.setAirplaneMode(mCurrentState);
            refreshState();
        }
    }

    @Override
    public CharSequence getTileLabelWithTrans() {
        final Resources r = mContext.getResources();
        return r.getString(R.string.qs_airplane);
    }

    @Override
    public CharSequence getTileLabel() {
        return "Airplane";
    }

    @Override
    public void setListening(Object listener, boolean screenOn) {

    }

    @Override
    public QSTile.State getState() {
        if (mCurrentState) {
            return mOnState;
        }
        return mOffState;
    }

    @Override
    public void onAirplaneChanged(boolean state) {
        // A refresh happens only when the reported state differs from the flag, so the echo of the
        // tile's own toggle causes no second refresh.
        if (state && !mCurrentState) {
            mCurrentState = true;
            refreshState();
        } else if (!state && mCurrentState) {
            mCurrentState = false;
            refreshState();
        }
    }

    @Override
    public void onShortcutsDismiss(){
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void showDialog() {
        // An undismissed dialog is reused. Its view and checkbox are inflated anew on each call,
        // so mNotShowAgainCheckBox always refers to the latest view.
        if (mDialog == null) {
            mDialog = new TctDialog(mContext);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.show_again_checkbox, null);
        mNotShowAgainCheckBox = (CheckBox) view.findViewById(R.id.not_show_again);
        mDialog.setView(view).setDialogTitle(R.string.airplane_mode_new).setMessage(R.string.airplane_mode_message_new);
        mDialog.setRightButton(R.string.airplane_mode_turn_on, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog only appears when the mode is off, so this flip turns it on. An
                // unchecked box writes 0, which clears any earlier opt-out.
                mCurrentState = !mCurrentState;
                mNetworkController.setAirplaneMode(mCurrentState);
                refreshState();
                Settings.Global.putInt(mContext.getContentResolver(), "dont_show_dialog_again",
                        mNotShowAgainCheckBox.isChecked() ? 1 : 0);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }).setLeftButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // Clearing mDialog on dismiss means the next showDialog builds a fresh dialog and
        // onShortcutsDismiss then finds nothing to dismiss.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (mDialog != null) {
                    mDialog = null;
                }
            }
        });
        mDialog.show();
    }

}
