package com.android.launcher3.quicksettings;

import android.content.SharedPreferences;

/**
 * Six boolean flags, keyed by tile name. A missing key reads as true, so every tile is enabled
 * until explicitly turned off.
 */
public class QuickShortUtil {
    public static boolean getQuickShortSp(String key, SharedPreferences mSharedPrefs) {
        return mSharedPrefs.getBoolean(key, true);
    }
    public static void setQuickShortSp(String key, boolean value,SharedPreferences mSharedPrefs){
        // apply persists asynchronously, but later reads already see the new value.
        mSharedPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns true only when all six tiles are enabled.
     */
    public static boolean isFull(SharedPreferences mSharedPrefs) {
        if (!getQuickShortSp("Airplane", mSharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Bluetooth", mSharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("CellularData", mSharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Location", mSharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Volume", mSharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Wi-Fi", mSharedPrefs)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when all six tiles are disabled.
     */
    public static boolean isEmpty(SharedPreferences mSharedPrefs) {
        if (getQuickShortSp("Airplane", mSharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Bluetooth", mSharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("CellularData", mSharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Location", mSharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Volume", mSharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Wi-Fi", mSharedPrefs)) {
            return false;
        }
        return true;
    }
}
