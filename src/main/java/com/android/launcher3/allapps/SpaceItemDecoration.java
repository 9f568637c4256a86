/*
 * Spacing between the items of a RecyclerView.
 */
package com.android.launcher3.allapps;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in pixels, around each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // Every side gets the same space, so neighbouring items end up twice the space apart; 8 px
        // each gives a 16 px gap.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
