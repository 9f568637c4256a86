package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tim.flip2.launcher4.R;

/**
 * A panel whose background, taken from its own android:background, is drawn by its reveal view
 * (R.id.reveal_view) behind its content (R.id.main_content). Subclasses place the background in
 * updateBackground, which runs once the children are inflated, with the panel's padding.
 */
public abstract class BaseContainerView extends FrameLayout {
    protected final Drawable mBaseDrawable;
    private View mRevealView;
    private View mContent;

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBaseDrawable = getBackground();
        setBackground(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.main_content);
        mRevealView = findViewById(R.id.reveal_view);
        updateBackground(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    protected abstract void updateBackground(int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom);

    public abstract View getTouchDelegateTargetView();

    public final View getContentView() {
        return mContent;
    }

    public final View getRevealView() {
        return mRevealView;
    }
}
