package com.android.launcher3;

import android.graphics.Rect;

/**
 * A view that fits itself inside the window's system insets.
 */
public interface Insettable {
    void setInsets(Rect insets);
}
