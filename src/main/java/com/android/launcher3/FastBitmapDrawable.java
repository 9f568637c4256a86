/*
 * The whole bitmap is scaled into the bounds through a single paint, so greying, alpha and an
 * outside color filter all act on that paint. The grey filter and setColorFilter share the paint's
 * one color-filter slot, so whichever is set last wins.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws an icon bitmap in its bounds; a disabled icon is drawn in grey.
 */
public class FastBitmapDrawable extends Drawable {
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private boolean mIsDisabled;

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle takes the entire bitmap, stretched to fit getBounds().
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    public void setIsDisabled(boolean isDisabled) {
        // Only a real change rebuilds the filter and redraws. Saturation 0 maps each pixel to its
        // grey level, and enabling again clears any color filter on the paint.
        if (mIsDisabled != isDisabled) {
            mIsDisabled = isDisabled;
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            mPaint.setColorFilter(isDisabled ? new ColorMatrixColorFilter(grey) : null);
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
