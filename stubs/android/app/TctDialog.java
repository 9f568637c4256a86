package android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the phone maker's dialog: a title, a message, an optional custom view and up to
 * three buttons (left, centre, right, as the soft keys lie). Each button calls its listener with
 * this dialog; a button with no listener set stays hidden. Setters return the dialog for chaining.
 */
public class TctDialog extends Dialog {
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mCustom;
    private final Button mLeft;
    private final Button mCenter;
    private final Button mRight;

    public TctDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 16, 16, 16);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mMessage = new TextView(context);
        mCustom = new FrameLayout(context);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(mCustom);
        LinearLayout buttons = new LinearLayout(context);
        mLeft = addButton(buttons, DialogInterface.BUTTON_NEGATIVE);
        mCenter = addButton(buttons, DialogInterface.BUTTON_NEUTRAL);
        mRight = addButton(buttons, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(LinearLayout parent, int which) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        button.setTag(which);
        // The D-pad moves the focus between the buttons, so the focused one stands out.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_focused},
                new ColorDrawable(0xFF90CAF9));
        background.addState(new int[0], new ColorDrawable(0xFFE0E0E0));
        button.setBackground(background);
        parent.addView(button, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public TctDialog setDialogTitle(int titleId) {
        mTitle.setText(titleId);
        return this;
    }

    public TctDialog setMessage(int messageId) {
        mMessage.setText(messageId);
        return this;
    }

    public TctDialog setView(View view) {
        mCustom.removeAllViews();
        mCustom.addView(view);
        return this;
    }

    public TctDialog setLeftButton(int textId, DialogInterface.OnClickListener listener) {
        return setButton(mLeft, textId, listener);
    }

    public TctDialog setCenterButton(int textId, DialogInterface.OnClickListener listener) {
        return setButton(mCenter, textId, listener);
    }

    public TctDialog setRightButton(int textId, DialogInterface.OnClickListener listener) {
        return setButton(mRight, textId, listener);
    }

    private TctDialog setButton(final Button button, int textId,
            final DialogInterface.OnClickListener listener) {
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(TctDialog.this, (Integer) button.getTag());
            }
        });
        return this;
    }
}
