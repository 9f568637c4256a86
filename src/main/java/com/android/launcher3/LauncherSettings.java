package com.android.launcher3;

/**
 * Values stored in an item's itemType.
 */
public class LauncherSettings {
    public static final class Favorites {
        public static final int ITEM_TYPE_APPLICATION = 0;
    }
}
