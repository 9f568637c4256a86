package android.app;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MenuBar;

/**
 * Stand-in for the phone maker's Activity, which offers getMenuBar(): the soft-key bar at the
 * bottom of the window. Here the bar is added over the bottom of the content on first use, so
 * call it after setContentView.
 */
public class MenuBarActivity extends Activity {
    private MenuBar mMenuBar;

    public MenuBar getMenuBar() {
        if (mMenuBar == null) {
            mMenuBar = new MenuBar(this);
            addContentView(mMenuBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        return mMenuBar;
    }
}
