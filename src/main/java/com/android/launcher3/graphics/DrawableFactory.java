package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;

/**
 * Makes the drawables of item icons.
 */
public class DrawableFactory {
    private static final DrawableFactory sInstance = new DrawableFactory();

    public static DrawableFactory get(Context context) {
        return sInstance;
    }

    /** The icon of the item, grey while the item is disabled. */
    public FastBitmapDrawable newIcon(Bitmap icon, ItemInfo info) {
        FastBitmapDrawable drawable = new FastBitmapDrawable(icon);
        drawable.setIsDisabled(info.isDisabled());
        return drawable;
    }
}
