/*
 * Thin pass-through to UserManager for the list of profiles and each profile's quiet-mode flag.
 */
package com.android.launcher3.compat;

import android.content.Context;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

/**
 * The user profiles that the launcher shows apps of.
 */
public class UserManagerCompat {
    private final UserManager mUserManager;

    private UserManagerCompat(Context context) {
        mUserManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    public static UserManagerCompat getInstance(Context context) {
        // Each call makes a new wrapper; nothing is cached.
        return new UserManagerCompat(context);
    }

    public List<UserHandle> getUserProfiles() {
        return mUserManager.getUserProfiles();
    }

    public boolean isQuietModeEnabled(UserHandle user) {
        // Launcher.loadApps builds the apps of a profile disabled while this is true.
        return mUserManager.isQuietModeEnabled(user);
    }
}
