package com.android.launcher3;

/**
 * An item that the launcher shows.
 */
public class ItemInfo {
    /** One of the LauncherSettings.Favorites item types. */
    public int itemType;
    public CharSequence title;
    public CharSequence contentDescription;

    public boolean isDisabled() {
        return false;
    }
}
