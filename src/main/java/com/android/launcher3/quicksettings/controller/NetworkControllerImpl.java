/*
 * Implements NetworkController by registering itself, from the constructor, as a receiver for
 * Wi-Fi, airplane-mode and SIM broadcasts, which onReceive forwards to the stored callbacks. The
 * Wi-Fi, cellular and SIM callbacks each hold one listener, replaced on every set. Airplane
 * listeners accumulate in a list that also gets shortcut-dismiss notices. Getters read live state
 * from WifiManager, TelephonyManager and global settings. Wi-Fi is switched on a background task,
 * and airplane mode is switched by reflection on the connectivity service.
 */
package com.android.launcher3.quicksettings.controller;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NetworkControllerImpl extends BroadcastReceiver implements NetworkController {
    private NetworkController.WifiCallback mWifiCallback;
    private NetworkController.CellularDataCallback mCellularDataCallback;
    private NetworkController.SimStateChangeCallback mSimStateChangeCallback;
    private final ArrayList<NetworkController.AirplaneCallback> mAirplaneCallbacks = new ArrayList<>();
    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;
    private final TelephonyManager mTelephonyManager;
    private final WifiManager mWifiManager;

    public NetworkControllerImpl(Context context, Looper looper) {
        this.mContext = context;
        this.mConnectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        this.mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
        this.mWifiManager = (WifiManager)context.getSystemService("wifi");
        // Registration happens before any callback can be set, so early broadcasts reach null
        // callbacks and are dropped by the null checks in onReceive.
        this.registerListeners();
    }

    /**
     * Each action added here needs a matching branch in onReceive; an action without one is
     * received and ignored.
     */
    private void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.intent.action.AIRPLANE_MODE");
        intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        this.mContext.registerReceiver(this, intentFilter);
    }

    public void setWifiCallback(NetworkController.WifiCallback callback) {
        this.mWifiCallback = callback;
    }

    public void setCellularDataCallback(NetworkController.CellularDataCallback callback) {
        this.mCellularDataCallback = callback;
    }

    public void setSimStateChangeCallback(NetworkController.SimStateChangeCallback callback) {
        this.mSimStateChangeCallback = callback;
    }

    /**
     * Only enabling Wi-Fi sends the explicit broadcast to the Settings airplane-mode receiver,
     * with the requested state true; disabling sends nothing.
     */
    public void setWifiEnabled(boolean enabled) {
        if(enabled){
            Intent intent = new Intent();
            intent.setAction("action_airplane_changed_with_hotspot");
            intent.putExtra("airplane_current_state", enabled);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.network.AirplaneModePickerReceiver"));
            mContext.sendBroadcast(intent);
        }
        (new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... args) {
                NetworkControllerImpl.this.mWifiManager.setWifiEnabled(enabled);
                return null;
            }
        }).execute(new Void[0]);
    }

    public boolean getWifiEnabled() {
        return this.mWifiManager.isWifiEnabled();
    }

    public boolean getAirplaneMode() {
        // A missing setting defaults to 0, and only exactly 1 reads as on.
        return Settings.Global.getInt(this.mContext.getContentResolver(), "airplane_mode_on", 0) == 1;
    }

    public boolean getSimCardState() {
        // Every state other than ready, such as absent or locked, reads as false.
        return this.mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public void setAirplaneMode(boolean enabled) {
        // Mirrors setWifiEnabled: here the Settings broadcast is sent only when turning airplane
        // mode off, with the requested state false.
        if(!enabled){
            Intent intent = new Intent();
            intent.setAction("action_airplane_changed_with_hotspot");
            intent.putExtra("airplane_current_state", enabled);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.network.AirplaneModePickerReceiver"));
            mContext.sendBroadcast(intent);
        }
        // Toggle airplane mode through the hidden connectivity service via reflection
        try {
            // Reads ConnectivityManager's private mService field and invokes setAirplaneMode on
            // that object's runtime class. Any failure, such as a missing field or method or a
            // rejected call, is only printed, so the caller gets no signal and listeners hear
            // nothing unless an AIRPLANE_MODE broadcast follows.
            Class ConnMgrClass = Class.forName(ConnectivityManager.class.getName());
            Field iConnMgrField = ConnMgrClass.getDeclaredField("mService");
            iConnMgrField.setAccessible(true);
            Object iConnMgrInstance = iConnMgrField.get(mConnectivityManager);
            Class iConnMgrClass = Class.forName(iConnMgrInstance.getClass().getName());
            Method method = iConnMgrClass.getDeclaredMethod("setAirplaneMode", boolean.class);
            method.setAccessible(true);
            method.invoke(iConnMgrInstance, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAirplaneCallback(NetworkController.AirplaneCallback callback) {
        // No duplicate check: registering the same callback twice makes it receive every notice
        // twice.
        this.mAirplaneCallbacks.add(callback);
    }

    public void shortcutDismiss() {
        // Notices go out in registration order on the calling thread.
        for(int i = 0; i < this.mAirplaneCallbacks.size(); ++i) {
            this.mAirplaneCallbacks.get(i).onShortcutsDismiss();
        }

    }

    /**
     * Returns true if either source reports data on. For example, isDataEnabled false with
     * mobile_data 1 gives true. A missing mobile_data setting reads as 0.
     */
    public boolean getMobileDataMode(){
        if (mTelephonyManager == null) {
            return false;
        }
        boolean isOpen = mTelephonyManager.isDataEnabled();
        int mobileDataOn = Settings.Global.getInt(mContext.getContentResolver(), "mobile_data", 0);
        Log.d("cellular", "getMobileDataMode isOpen = " + isOpen + ", mobileDataOn = " + mobileDataOn);
        return isOpen || mobileDataOn == 1;
    }

    public void setMobileDataMode(boolean enabled){
        // Without a TelephonyManager the request is silently ignored.
        if (mTelephonyManager != null) {
            mTelephonyManager.setDataEnabled(enabled);
        }
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")) {
            // A missing extra reads as unknown. Only the settled states disabled and enabled are
            // forwarded; enabling, disabling and unknown are dropped.
            int state = intent.getIntExtra("wifi_state", WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_DISABLED || state == WifiManager.WIFI_STATE_ENABLED) {
                if (this.mWifiCallback != null) {
                    this.mWifiCallback.onWifiStateChanged(state);
                }
            }
        } else if (action.equals("android.intent.action.AIRPLANE_MODE")) {
            // The state is re-read from global settings rather than taken from the intent, so
            // listeners see the same value getAirplaneMode returns.
            boolean state = this.getAirplaneMode();

            for(int i = 0; i < this.mAirplaneCallbacks.size(); ++i) {
                if (this.mAirplaneCallbacks != null) {
                    this.mAirplaneCallbacks.get(i).onAirplaneChanged(state);
                }
            }
        } else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
            String stateExtra = intent.getStringExtra("ss");

            Log.i("NetworkControllerImpl","onReceive: stateExtra "+stateExtra);

            // The state counts as ready if TelephonyManager reports ready or the "ss" extra is
            // LOADED, IMSI or READY. A missing extra is null and matches none of these, leaving
            // the TelephonyManager check alone. For example, extra "ABSENT" with a SIM that is not
            // ready gives false.
            boolean state = getSimCardState() || "LOADED".equals(stateExtra)
                    || "IMSI".equals(stateExtra) || "READY".equals(stateExtra);

            if (this.mCellularDataCallback != null) {
                this.mCellularDataCallback.onSimStateChanged(state);
            }
            if (this.mSimStateChangeCallback != null) {
                // The raw extra is passed on unchanged, including null.
                this.mSimStateChangeCallback.onSimStateChanged(stateExtra);
            }
        }
    }

}
