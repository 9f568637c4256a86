/*
 * A RecyclerView that replaces D-pad focus moves so they wrap around, but only when its layout
 * manager is a vertical LinearLayoutManager. Layout type 1 is treated as a single list, where
 * moving up from the first item goes to the last item and moving down from the last goes to the
 * first. Layout type 0 is treated as a three-column grid whose target is found by index
 * arithmetic. Any other type keeps the default search.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ToolRecyclerView extends RecyclerView {

    /**
     * Set by the owner through setAllAppsLayoutType. It is 0 until set, so the grid rules apply by
     * default.
     */
    private int mAllAppsLayoutType;

    public ToolRecyclerView(Context context) {
        this(context, null);
    }

    public ToolRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAllAppsLayoutType(int type) {
        this.mAllAppsLayoutType = type;
    }

    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        if (!(getLayoutManager() instanceof LinearLayoutManager)
                || LinearLayoutManager.VERTICAL != ((LinearLayoutManager) getLayoutManager()).getOrientation()) {
            return nextFocus;
        }
        int adapterPosition = getChildAdapterPosition(focused);
        int itemCount = getAdapter().getItemCount();
        if (this.mAllAppsLayoutType == 1) {
            if (direction == View.FOCUS_UP && adapterPosition == 0) {
                // When every item has an attached view, the wrap target can be returned directly.
                // Otherwise the list scrolls toward it and focus stays where the default search
                // puts it.
                if (itemCount == getChildCount()) {
                    return getLayoutManager().findViewByPosition(getChildCount() - 1);
                }
                smoothScrollToPosition(itemCount - 1);
                return nextFocus;
            } else if (direction != View.FOCUS_DOWN || adapterPosition != itemCount - 1) {
                return nextFocus;
            } else {
                if (itemCount == getChildCount()) {
                    return getLayoutManager().findViewByPosition(0);
                }
                smoothScrollToPosition(0);
                return nextFocus;
            }
        } else if (this.mAllAppsLayoutType != 0) {
            return nextFocus;
        } else {
            // Left and right wrap between the first and last item.
            if (direction == View.FOCUS_LEFT) {
                if (adapterPosition >= 1) {
                    adapterPosition--;
                } else {
                    adapterPosition = itemCount - 1;
                }
            }
            if (direction == View.FOCUS_RIGHT) {
                adapterPosition++;
                if (adapterPosition == itemCount) {
                    adapterPosition = 0;
                }
            }
            if (direction == View.FOCUS_DOWN) {
                // Down from the bottom of a column goes to the top of the next column. With
                // itemCount 8, 6 becomes 9, then 10 % 3 = 1; 5 becomes 8, then 9 % 3 = 0.
                adapterPosition += 3;
                if (adapterPosition > itemCount - 1) {
                    adapterPosition++;
                    adapterPosition %= 3;
                }
            }
            if (direction == View.FOCUS_UP) {
                if (adapterPosition >= 3) {
                    adapterPosition -= 3;
                } else {
                    if (adapterPosition > 0) {
                        adapterPosition--;
                    } else {
                        adapterPosition = 2;
                    }
                    adapterPosition += ((itemCount - 1) - adapterPosition) / 3 * 3;
                }
            }
            // findViewByPosition returns null if the target position has no attached view.
            return getLayoutManager().findViewByPosition(adapterPosition);
        }
    }
}
