package android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Stand-in for the phone maker's soft-key menu bar, which its framework adds at the bottom of each
 * activity. It shows the labels of the left soft key, the centre key and the right soft key; a
 * null label leaves that place empty.
 */
public class MenuBar extends LinearLayout {
    private final TextView mLeft;
    private final TextView mCenter;
    private final TextView mRight;

    public MenuBar(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mLeft = addLabel(Gravity.START);
        mCenter = addLabel(Gravity.CENTER);
        mRight = addLabel(Gravity.END);
    }

    private TextView addLabel(int gravity) {
        TextView label = new TextView(getContext());
        label.setTextColor(Color.WHITE);
        label.setGravity(gravity);
        label.setPadding(6, 4, 6, 4);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return label;
    }

    /**
     * Shows the three labels; a non-null centerIcon is drawn above the centre label.
     */
    public void updateMenuBar(CharSequence left, CharSequence center, CharSequence right,
            Drawable centerIcon) {
        mLeft.setText(left);
        mCenter.setText(center);
        mRight.setText(right);
        mCenter.setCompoundDrawablesWithIntrinsicBounds(null, centerIcon, null, null);
    }

    public CharSequence getLeftLabel() {
        return mLeft.getText();
    }

    public CharSequence getCenterLabel() {
        return mCenter.getText();
    }

    public CharSequence getRightLabel() {
        return mRight.getText();
    }
}
