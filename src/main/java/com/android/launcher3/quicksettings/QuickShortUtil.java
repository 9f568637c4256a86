/*
 * Stores one on/off flag per quick-settings tile in SharedPreferences, keyed by the tile names
 * Wi-Fi, Bluetooth, Airplane, CellularData, Volume and Location. A key that was never written
 * reads as true, so every tile counts as on until it is turned off; isFull and isEmpty check all
 * six keys with that same default.
 */
package com.android.launcher3.quicksettings;

import android.content.SharedPreferences;

public class QuickShortUtil {
    public static boolean getQuickShortSp(String key, SharedPreferences sharedPrefs) {
        return sharedPrefs.getBoolean(key, true);
    }
    public static void setQuickShortSp(String key, boolean value,SharedPreferences sharedPrefs){
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    public static boolean isFull(SharedPreferences sharedPrefs) {
        if (!getQuickShortSp("Airplane", sharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Bluetooth", sharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("CellularData", sharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Location", sharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Volume", sharedPrefs)) {
            return false;
        }
        if (!getQuickShortSp("Wi-Fi", sharedPrefs)) {
            return false;
        }
        return true;
    }

    /**
     * True only when all six keys are stored as false; preferences that were never written read as
     * not empty.
     */
    public static boolean isEmpty(SharedPreferences sharedPrefs) {
        if (getQuickShortSp("Airplane", sharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Bluetooth", sharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("CellularData", sharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Location", sharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Volume", sharedPrefs)) {
            return false;
        }
        if (getQuickShortSp("Wi-Fi", sharedPrefs)) {
            return false;
        }
        return true;
    }
}
