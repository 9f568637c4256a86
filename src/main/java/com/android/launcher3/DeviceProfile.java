package com.android.launcher3;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the launcher knows of the screen it runs on.
 */
public class DeviceProfile {
    private final Context mContext;
    /** Row of the all-apps list that last held focus. */
    public int allAppsLineFocusedPosition;

    public DeviceProfile(Context context) {
        mContext = context;
    }

    /**
     * In landscape the system bars stand at the side of the screen.
     */
    public boolean isVerticalBarLayout() {
        return mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
