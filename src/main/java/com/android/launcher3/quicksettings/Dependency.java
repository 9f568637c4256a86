package com.android.launcher3.quicksettings;

import android.content.Context;
import android.os.Looper;

import com.android.launcher3.quicksettings.controller.NetworkControllerImpl;

/**
 * Hands the tiles the controllers that they share. initDependencies must run before the
 * quick-settings panel inflates.
 */
public class Dependency {
    public static final String NETWORKCONTROLLER = "NetworkController";

    private static Context sContext;
    private static NetworkControllerImpl sNetworkController;

    /** Makes the one NetworkControllerImpl of this application. */
    public static void initDependencies(Context context) {
        Context appContext = context.getApplicationContext();
        if (sContext != appContext) {
            sContext = appContext;
            sNetworkController = new NetworkControllerImpl(appContext, Looper.getMainLooper());
        }
    }

    public static Object get(String key) {
        return NETWORKCONTROLLER.equals(key) ? sNetworkController : null;
    }
}
