/*
 * The row is built entirely in code from an ImageView and a TextView, sized by simple mode. init
 * wires the click and shows the tile's state once, and onStateChanged redraws the icon, the label
 * and the dimming.
 */
package com.android.launcher3.quicksettings;

import android.content.Context;
import android.graphics.Typeface;
import android.service.quicksettings.Tile;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tim.flip2.launcher4.R;

/**
 * A tile as one focusable row: the state's icon and label. A click, or the centre key while it
 * has focus, runs the tile's handleClick. Simple mode shows it larger, in bold.
 */
public class QSTileBaseView extends QSTileView {
    private final ImageView mIcon;
    private final TextView mLabel;

    public QSTileBaseView(Context context, boolean simpleMode) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_background);
        // Icon side in pixels: 40 dp in simple mode and 28 dp otherwise, so 60 px or 42 px at
        // density 1.5.
        int iconSize = (int) (getResources().getDisplayMetrics().density * (simpleMode ? 40 : 28));
        // These padding values are raw pixels and are not scaled by density.
        setPadding(8, 4, 8, 4);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(iconSize, iconSize));
        mLabel = new TextView(context);
        mLabel.setPadding(12, 0, 0, 0);
        // Text sizes are in sp.
        mLabel.setTextSize(simpleMode ? 20 : 16);
        mLabel.setTypeface(Typeface.SANS_SERIF, simpleMode ? Typeface.BOLD : Typeface.NORMAL);
        addView(mLabel);
    }

    @Override
    public void init(final QSTile tile) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tile.handleClick();
            }
        });
        // The current state shows at once, without waiting for a callback.
        onStateChanged(tile.getState());
    }

    @Override
    public void onStateChanged(QSTile.State state) {
        mIcon.setImageDrawable(state.icon);
        mLabel.setText(state.label);
        // An unavailable tile is drawn at 40% opacity but still takes focus and clicks.
        setAlpha(state.state == Tile.STATE_UNAVAILABLE ? 0.4f : 1f);
    }
}
