/*
 * Turns an icon's shape into a blurred shadow bitmap, using one shared paint whose mask filter
 * blurs by a radius of 4 dp.
 */
package com.android.launcher3.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.android.launcher3.allapps.ToolBubbleTextView;

/**
 * Draws the soft shadows that pressed icons show.
 */
public class HolographicOutlineHelper {
    private static final int SHADOW_COLOR = 0x80000000;
    /**
     * The helper is made once, from the application context; later calls ignore the context they
     * pass.
     */
    private static HolographicOutlineHelper sInstance;

    private final float mShadowBlur;
    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private HolographicOutlineHelper(Context context) {
        // The radius in pixels; at density 2.0 it is 8.
        mShadowBlur = 4 * context.getResources().getDisplayMetrics().density;
        mBlurPaint.setColor(SHADOW_COLOR);
        mBlurPaint.setMaskFilter(new BlurMaskFilter(mShadowBlur, BlurMaskFilter.Blur.NORMAL));
    }

    public static HolographicOutlineHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HolographicOutlineHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The shape of the view's icon, blurred, with room for the blur on each side; null when the
     * view has no icon.
     */
    public Bitmap createMediumDropShadow(ToolBubbleTextView view) {
        Drawable icon = view.getIcon();
        if (icon == null) {
            return null;
        }
        Rect bounds = icon.getBounds();
        // The radius is rounded up so the padding covers the blur; a 48×48 icon at radius 8 gives
        // a 64×64 bitmap.
        int blur = (int) Math.ceil(mShadowBlur);
        Bitmap shape = Bitmap.createBitmap(bounds.width() + 2 * blur, bounds.height() + 2 * blur,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shape);
        // Moves the icon's top-left corner to (blur, blur), whatever offset its bounds have.
        canvas.translate(blur - bounds.left, blur - bounds.top);
        icon.draw(canvas);
        // Only the alpha channel is kept, so the shadow follows the icon's shape; drawing it
        // through mBlurPaint paints it in the shadow colour with the blur.
        Bitmap alpha = shape.extractAlpha();
        Bitmap shadow = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(shadow).drawBitmap(alpha, 0, 0, mBlurPaint);
        return shadow;
    }
}
