/*
 * Sort order for the all-apps list, built on a Collator for the default locale.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.os.UserManager;

import com.android.launcher3.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by title as a person reads it, then by component, then by user profile.
 */
public class AppInfoComparator implements Comparator<AppInfo> {
    private final Collator mCollator = Collator.getInstance();
    private final UserManager mUserManager;

    public AppInfoComparator(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        // Titles are trimmed first, so surrounding spaces do not move an app, and the collator
        // compares them by language rules rather than by char codes.
        int result = mCollator.compare(a.title.toString().trim(), b.title.toString().trim());
        if (result == 0) {
            // Equal titles fall back to the component name and then to the user serial number,
            // lower first, which orders one app installed in two profiles.
            result = a.componentName.compareTo(b.componentName);
        }
        if (result == 0) {
            result = Long.compare(mUserManager.getSerialNumberForUser(a.user),
                    mUserManager.getSerialNumberForUser(b.user));
        }
        return result;
    }
}
