/*
 * A text view that draws an app icon, scaled to a fixed square pixel size, above the app's label,
 * with a label size also taken from resources. applyFromApplicationInfo chooses one of two setup
 * paths by the item's type. Both paths build the icon through DrawableFactory, pass it to setIcon
 * to set its bounds and place it on top, and tag the view with the item. onKeyDown and onKeyUp
 * share a pressed-shadow bitmap and a flag that holds back refreshDrawableState while the key-up
 * is handled.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.graphics.DrawableFactory;
import com.android.launcher3.graphics.HolographicOutlineHelper;
import com.tim.flip2.launcher4.R;

public class ToolBubbleTextView extends TextView {

    private Drawable mIcon;
    private final int mIconSize;
    private boolean mIgnorePressedStateChange;
    private Bitmap mPressedBackground;
    private final HolographicOutlineHelper mOutlineHelper;

    public ToolBubbleTextView(Context context) {
        this(context, null, 0);
    }

    public ToolBubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolBubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIconSize = context.getResources()
                .getDimensionPixelSize(R.dimen.toolapp_iconsize);
        // The dimension is already converted to pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
                .getDimensionPixelSize(R.dimen.toolapp_icontextsize));
        // This padding applies only until an icon is set, because applyCompoundDrawables changes
        // it to 6.
        setCompoundDrawablePadding(8);
        mOutlineHelper = HolographicOutlineHelper.getInstance(getContext());
    }

    public void applyFromApplicationInfo(AppInfo info) {
        // Only type 0 also shows the disabled state and sets a content description. Any other type
        // gets just the icon, the title and the tag.
        if(info.type == 0) {
            applyIconAndLabel(info.iconBitmap, info);
            super.setTag(info);
        }else {
            applyGFlipIconAndLabel(info.iconBitmap, info);
        }
    }

    private void applyGFlipIconAndLabel(Bitmap iconBitmap, ItemInfo info) {
        FastBitmapDrawable iconDrawable = DrawableFactory.get(getContext()).newIcon(iconBitmap, info);
        setIcon(iconDrawable);
        setText(info.title);
        super.setTag(info);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every measure pass forces the top padding to 8 pixels, which replaces any top padding
        // from XML or an earlier setPadding call.
        setPadding(getPaddingLeft(), 8, getPaddingRight(), getPaddingBottom());

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void applyIconAndLabel(Bitmap icon, ItemInfo info) {
        FastBitmapDrawable iconDrawable = DrawableFactory.get(getContext()).newIcon(icon, info);
        iconDrawable.setIsDisabled(info.isDisabled());
        setIcon(iconDrawable);
        setText(info.title);
        if (info.contentDescription != null) {
            setContentDescription(info.isDisabled()
                    ? getContext().getString(R.string.disabled_app_label, info.contentDescription)
                    : info.contentDescription);
        }
    }

    private void setIcon(Drawable icon) {
        this.mIcon = icon;
        // setCompoundDrawables draws with the drawable's current bounds, so without this the icon
        // would not appear at mIconSize by mIconSize.
        this.mIcon.setBounds(0, 0, this.mIconSize, this.mIconSize);
        applyCompoundDrawables(this.mIcon);
    }

    protected void applyCompoundDrawables(Drawable icon) {
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(6);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The shadow bitmap is built only when the superclass handled the key.
        if (!super.onKeyDown(keyCode, event)) {
            return false;
        }
        if (this.mPressedBackground == null) {
            // The bitmap is built once per press, because onKeyUp clears it and the next press
            // makes a new one.
            this.mPressedBackground = this.mOutlineHelper.createMediumDropShadow(this);
        }
        return true;
    }

    public Drawable getIcon() {
        return this.mIcon;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Drawable-state refreshes caused by super.onKeyUp are dropped. A single refresh runs at
        // the end, after the shadow bitmap is cleared.
        this.mIgnorePressedStateChange = true;
        boolean result = super.onKeyUp(keyCode, event);
        this.mPressedBackground = null;
        this.mIgnorePressedStateChange = false;
        refreshDrawableState();
        return result;
    }

    public void refreshDrawableState() {
        // Calls made while the key-up flag is set do nothing.
        if (!this.mIgnorePressedStateChange) {
            super.refreshDrawableState();
        }
    }
}
