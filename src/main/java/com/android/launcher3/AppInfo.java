package com.android.launcher3;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.android.launcher3.allapps.NewMediaCenterActivity;

/**
 * An app that the lists show, or an entry that a list names by a key name instead of a package.
 */
public class AppInfo extends ItemInfo {
    public Intent intent;
    public Bitmap iconBitmap;
    public String keyName;
    /** 0 for an app; an entry built from a key name has another type, 1 unless given. */
    public int type;
    public ComponentName componentName;
    public UserHandle user;
    private boolean mDisabled;

    public AppInfo(LauncherActivityInfo info, UserHandle user, boolean quietModeEnabled) {
        this.user = user;
        componentName = info.getComponentName();
        title = info.getLabel();
        contentDescription = title;
        iconBitmap = createIconBitmap(info.getIcon(0));
        intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
        mDisabled = quietModeEnabled;
    }

    public AppInfo(String keyName, String title) {
        this(keyName, title, 1);
    }

    public AppInfo(String keyName, String title, int type) {
        this.keyName = keyName;
        this.title = title;
        this.type = type;
        // The "Media center" entry of the Tools list opens the media center screen.
        if ("Media center".equals(keyName)) {
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(
                    "com.tim.flip2.launcher4", NewMediaCenterActivity.class.getName()));
        }
    }

    public Intent getIntent() {
        return intent;
    }

    /** An app of a profile in quiet mode cannot start. */
    @Override
    public boolean isDisabled() {
        return mDisabled;
    }

    private static Bitmap createIconBitmap(Drawable icon) {
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
