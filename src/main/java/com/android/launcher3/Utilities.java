/*
 * Shared helpers for the launcher's preferences file and the system's low-memory flag.
 */
package com.android.launcher3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

public final class Utilities {

    public static SharedPreferences getPrefs(Context context) {
        // Opens the file through the application context, under the package name plus
        // "_preferences", the name the platform's default preferences use.
        return context.getApplicationContext().getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * True while the system reports that it is running low on memory.
     */
    public static boolean isLowMemoryMode(Context context) {
        // The ActivityManager call fills this object with a snapshot of memory at that moment.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(memoryInfo);
        return memoryInfo.lowMemory;
    }
}
