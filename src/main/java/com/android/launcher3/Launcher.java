/*
 * Runs the home screen as three states, and showState makes exactly one of three views visible and
 * relabels the soft keys. Key-up events move between the states: the centre key at home builds the
 * sorted app list, and the left soft key opens the quick-settings panel. Inside the panel the soft
 * keys delete the focused shortcut or start QuickShortActivity to add one. BACK and a new intent
 * both return to HOME.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.MenuBar;
import android.widget.Toast;

import com.android.launcher3.allapps.AllAppsLineAdapter;
import com.android.launcher3.allapps.AlphabeticalAppsList;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.quicksettings.Dependency;
import com.android.launcher3.quicksettings.QuickSettingsContainer;
import com.android.launcher3.quicksettings.QuickShortActivity;
import com.android.launcher3.quicksettings.QuickShortUtil;
import com.android.launcher3.quicksettings.controller.NetworkController;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home activity: the home screen with the carrier name, the list of all apps (centre key) and
 * the quick-settings panel (left soft key). BACK returns home.
 */
public class Launcher extends BaseActivity implements View.OnClickListener {
    /** AirplaneTile asks for 1 when it shows the emergency-callback notice. */
    private static final int REQUEST_ADD_SHORTCUTS = 2;

    /**
     * Views change only in showState, so after onCreate mState names the visible one.
     */
    public enum State { HOME, APPS, QUICKSETTINGS }

    private State mState = State.HOME;
    private View mHome;
    private RecyclerView mAppsView;
    private QuickSettingsContainer mQuickSettings;
    private MenuBar mMenuBar;
    private SharedPreferences mSharedPrefs;

    /** The launcher that a view of it has as its context. */
    public static Launcher getLauncher(Context context) {
        // Unwraps base contexts until a Launcher appears. The context must be a Launcher or a
        // chain of ContextWrappers around one, or the cast fails.
        while (!(context instanceof Launcher)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The tiles of the panel take their controller while it inflates.
        Dependency.initDependencies(this);
        mSharedPrefs = Utilities.getPrefs(this);
        setContentView(R.layout.launcher);
        mHome = findViewById(R.id.home);
        mAppsView = (RecyclerView) findViewById(R.id.apps_list);
        mQuickSettings = (QuickSettingsContainer) findViewById(R.id.quick_settings);
        // The system-window insets are copied into a Rect for the panel, and the insets are
        // returned as they came.
        findViewById(R.id.launcher).setOnApplyWindowInsetsListener(
                new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        mQuickSettings.setInsets(new Rect(insets.getSystemWindowInsetLeft(),
                                insets.getSystemWindowInsetTop(),
                                insets.getSystemWindowInsetRight(),
                                insets.getSystemWindowInsetBottom()));
                        return insets;
                    }
                });
        // This must be set before showState, because refreshMenuBar writes to it.
        mMenuBar = getMenuBar();
        showState(State.HOME);
    }

    /**
     * Builds one AppInfo per launchable activity per user profile; the null package asks for every
     * package. Apps of a profile in quiet mode are built disabled.
     */
    private List<AppInfo> loadApps() {
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(this);
        UserManagerCompat userManager = UserManagerCompat.getInstance(this);
        List<AppInfo> apps = new ArrayList<>();
        for (UserHandle user : userManager.getUserProfiles()) {
            boolean quietModeEnabled = userManager.isQuietModeEnabled(user);
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                apps.add(new AppInfo(info, user, quietModeEnabled));
            }
        }
        return apps;
    }

    private void showState(State state) {
        // Leaving the panel for another state calls shortcutDismiss on the shared network
        // controller; moving between HOME and APPS does not.
        if (mState == State.QUICKSETTINGS && state != State.QUICKSETTINGS) {
            ((NetworkController) Dependency.get(Dependency.NETWORKCONTROLLER)).shortcutDismiss();
        }
        mState = state;
        if (state == State.APPS) {
            // Before the list shows: a row of the old list would take focus as it does.
            showApps();
        }
        mHome.setVisibility(state == State.HOME ? View.VISIBLE : View.GONE);
        mAppsView.setVisibility(state == State.APPS ? View.VISIBLE : View.GONE);
        mQuickSettings.setVisibility(state == State.QUICKSETTINGS ? View.VISIBLE : View.GONE);
        // Each time the panel opens, the cellular-data tile is refreshed and the panel's content
        // takes focus, so the D-pad starts inside it.
        if (state == State.QUICKSETTINGS) {
            mQuickSettings.updateCellularDataShortcut();
            mQuickSettings.getContentView().requestFocus();
        }
        refreshMenuBar(state);
    }

    /** Lists the apps installed now, with focus on the row that had it last. */
    private void showApps() {
        // The sorted list and the adapter are rebuilt on every opening, so apps installed or
        // removed since the last one show up. This activity is the rows' click listener.
        AllAppsLineAdapter adapter = new AllAppsLineAdapter(this,
                new AlphabeticalAppsList(this, loadApps()), this, null);
        mAppsView.setLayoutManager(adapter.getLayoutManager());
        mAppsView.setAdapter(adapter);
        final int position = mDeviceProfile.allAppsLineFocusedPosition;
        // Scrolling brings the saved row into the layout, but the row has no view to focus until
        // the next layout pass.
        mAppsView.scrollToPosition(position);
        mAppsView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so that the focus request runs only
                        // once.
                        mAppsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        View row = mAppsView.getLayoutManager().findViewByPosition(position);
                        // findViewByPosition gives null for a row that is not laid out, for
                        // example position 12 after the list shrank to 10 apps; the list itself
                        // then takes focus.
                        if (row != null) {
                            row.requestFocus();
                        } else {
                            mAppsView.requestFocus();
                        }
                    }
                });
    }

    /** Starts the app of a row of the app list. */
    @Override
    public void onClick(View v) {
        // The row's tag must hold its AppInfo.
        startActivity(((AppInfo) v.getTag()).getIntent());
    }

    /** Puts the soft-key labels of the state on the menu bar. */
    public void refreshMenuBar(State state) {
        switch (state) {
            case HOME:
                mMenuBar.updateMenuBar(getString(R.string.shortcuts), getString(R.string.menu),
                        null, null);
                break;
            case APPS:
                mMenuBar.updateMenuBar(null, getString(R.string.select), null, null);
                break;
            case QUICKSETTINGS:
                // In the panel, the delete and select labels disappear when no shortcut is saved,
                // and the add label disappears when the list is full. This matches the conditions
                // onKeyUp checks for the same keys.
                boolean empty = QuickShortUtil.isEmpty(mSharedPrefs);
                mMenuBar.updateMenuBar(empty ? null : getString(R.string.delete),
                        empty ? null : getString(R.string.select),
                        QuickShortUtil.isFull(mSharedPrefs) ? null
                                : getString(R.string.option_menu_add), null);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys are handled on key up. Each case consumes the key, and any other key or state goes
        // to the superclass.
        if (mState == State.HOME && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            showState(State.APPS);
            return true;
        } else if (mState == State.HOME && keyCode == KeyEvent.KEYCODE_SOFT_LEFT) {
            showState(State.QUICKSETTINGS);
            return true;
        } else if (mState == State.QUICKSETTINGS && keyCode == KeyEvent.KEYCODE_SOFT_LEFT
                && !QuickShortUtil.isEmpty(mSharedPrefs)) {
            // The title is read before deletion, because afterwards the current shortcut is a
            // different one.
            String title = mQuickSettings.getCurrentTitle();
            mQuickSettings.deleteCurrentShortcut();
            Toast.makeText(this, getString(R.string.shortcut_removed, title),
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (mState == State.QUICKSETTINGS && keyCode == KeyEvent.KEYCODE_SOFT_RIGHT
                && !QuickShortUtil.isFull(mSharedPrefs)) {
            startActivityForResult(new Intent(this, QuickShortActivity.class),
                    REQUEST_ADD_SHORTCUTS);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful add reloads the panel and relabels the keys, since a new shortcut can
        // fill the list and hide the add label.
        if (requestCode == REQUEST_ADD_SHORTCUTS && resultCode == RESULT_OK) {
            mQuickSettings.updateALLQuickShortcut();
            refreshMenuBar(State.QUICKSETTINGS);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is never called, so BACK never finishes this activity; at HOME it only
        // reapplies HOME.
        showState(State.HOME);
    }

    /** The home key brings the home screen back. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Going through showState means that leaving the panel this way still calls
        // shortcutDismiss.
        showState(State.HOME);
    }
}
