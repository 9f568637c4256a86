/*
 * Shows the tool apps named in a resource list, as a grid (layout type 0) or a list (layout type
 * 1), and launches them from the digit keys 1 to 9. onCreate sets up the window, then setupData
 * reads the system settings, sets up the menu bar and title, fills the icon map and builds
 * mToolsApps from the launcher activities of each user profile. After that, setupViews sets
 * margins, and the adapter, scroll listener and one-time layout listener are attached.
 * focusAppForNum and the scroll listener share mIsScrollForNum and mScrollForNumPosition: a digit
 * target that is off screen is stored, and focused once a later onScrolled finds its view.
 * scrollChange runs each time a scroll settles and moves focus to the first or last item.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MenuBar;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherSettings;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToolsNewActivity extends android.app.MenuBarActivity {

    private ToolsRecycleAdapter mAdapter;
    private ToolRecyclerView mAppListView;
    private AudioManager mAudioManager;
    /**
     * The index a digit key asked for while its view was off screen. It is read only while
     * mIsScrollForNum is true.
     */
    private int mScrollForNumPosition;
    private List<AppInfo> mToolsApps = new ArrayList<>();
    /**
     * Entries that start with "com" or "org" are matched as package names. Any other entry becomes
     * a single item on its own.
     */
    private String[] mToolsShouldShowList;
    /**
     * Keyed by package name or by the non-package entry. It must be filled before setupAppsList
     * reads it.
     */
    private final HashMap<String, Drawable> mToolsIconMap = new HashMap<>();
    private LauncherAppsCompat mLauncherApps;
    private MenuBar mMenuBar;
    private TextView mTitle;
    private UserManagerCompat mUserManager;
    /**
     * 0 is the grid and 1 is the list. The value comes from a global setting, and simple mode
     * forces 1.
     */
    private int layoutType;
    private boolean mIsScrollForNum = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.requestFeature(14);
        Log.e("ToolsNewActivity", "onCreate");
        setContentView(R.layout.new_all_app_tools);
        // setupData must run first. It fills mToolsApps and settles layoutType, and setupViews and
        // the adapter below read both.
        setupData();
        setupViews();
        mAdapter = new ToolsRecycleAdapter(this, this.mToolsApps);
        // setAllAppsLayoutType below tells ToolRecyclerView which wrap rules to use for D-pad
        // moves.
        mAppListView.setLayoutManager(this.mAdapter.getLayoutManager());
        if (this.layoutType == 0) {
            // Only the grid layout gets the spacing decoration.
            mAppListView.addItemDecoration(new SpaceItemDecoration(3));
        }
        mAppListView.setAdapter(this.mAdapter);
        mAppListView.setAllAppsLayoutType(layoutType);
        mAppListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // These flags record which way the list moved since the scroll was last idle.
            boolean toLast = false;
            boolean toFirst = false;

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Focus is adjusted only after a scroll settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ToolsNewActivity.this.scrollChange(recyclerView, toFirst, toLast);
                    // The next scroll records its own direction.
                    toFirst = toLast = false;
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    toLast = true;
                } else if (dy < 0) {
                    toFirst = true;
                } else if (mIsScrollForNum) {
                    View childView = mAppListView.getLayoutManager().findViewByPosition(mScrollForNumPosition);
                    if (childView != null) {
                        childView.requestFocus();
                        mIsScrollForNum = false;
                    }
                }
            }
        });
        mAppListView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The listener removes itself, so it runs after the first layout only. In list
                    // mode focus starts on item 0. Otherwise, with more than 4 items, it starts on
                    // item 4, which is the middle of the second row when rows hold 3 items.
                    public void onGlobalLayout() {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
                        if (layoutManager != null && mToolsApps.size() > 0 && layoutType == 1) {
                            layoutManager.findViewByPosition(0).requestFocus();
                        } else if (layoutManager != null && mToolsApps.size() > 4) {
                            layoutManager.findViewByPosition(4).requestFocus();
                        }
                        mAppListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * The map only supplies the icon bitmaps that setupAppsList uses in place of each app's own
     * icon.
     */
    public void initToolsAppIconList() {
        this.mToolsIconMap.put("com.android.soundrecorder", getResources().getDrawable(R.drawable.tool_recorder));
        this.mToolsIconMap.put("com.android.calendar", getResources().getDrawable(R.drawable.tool_calendar));
        this.mToolsIconMap.put("com.android.deskclock", getResources().getDrawable(R.drawable.tool_clock));
        this.mToolsIconMap.put("com.android.note", getResources().getDrawable(R.drawable.tool_note));
        this.mToolsIconMap.put("com.android.calculator2", getResources().getDrawable(R.drawable.tool_calculator));
        this.mToolsIconMap.put("com.android.email", getResources().getDrawable(R.drawable.tool_email));
        this.mToolsIconMap.put("com.jrdcom.filemanager", getResources().getDrawable(R.drawable.tool_filemanager));
        String appmenuPositionFive = getResources().getString(R.string.def_appmenu_position_five);
        // This is the inverse of the check in setupData, so the music icon is added only when
        // tools_hasmusic_list is used.
        if (!(getString(R.string.mediacenter_key).equals(appmenuPositionFive) || "com.android.music".equals(appmenuPositionFive))) {
            this.mToolsIconMap.put("com.android.music", getResources().getDrawable(R.drawable.allapp_music));
        }
        this.mToolsIconMap.put("com.android.stk", getResources().getDrawable(R.drawable.tool_sim));
        this.mToolsIconMap.put("com.tcl.tct.weather", getResources().getDrawable(R.drawable.tool_weather));
        this.mToolsIconMap.put("com.android.dialer", getResources().getDrawable(R.drawable.tool_vvm));
        this.mToolsIconMap.put("com.tcl.logger", getResources().getDrawable(R.drawable.tool_usersupport));
        this.mToolsIconMap.put("com.android.settings", getResources().getDrawable(R.drawable.allapp_settings));
        this.mToolsIconMap.put("Media center", getResources().getDrawable(R.drawable.allapp_media_center));
    }

    private void setupViews() {
        mAppListView = (ToolRecyclerView) findViewById(R.id.tools_apps_list);
        mMenuBar = getMenuBar();
        // The list gets a top margin and a scroll bar. The grid gets equal left and right margins
        // and no scroll bar.
        if (this.layoutType == 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAppListView.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.toolapp_recyclerview_topmargin);
            mAppListView.setLayoutParams(params);
            mAppListView.setVerticalScrollBarEnabled(true);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mAppListView.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
            mAppListView.setLayoutParams(lp);
            mAppListView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * This needs the content view already set, because it looks up the title view, and it must run
     * before setupViews because it settles layoutType.
     */
    private void setupData() {
        mLauncherApps = LauncherAppsCompat.getInstance(this);
        mUserManager = UserManagerCompat.getInstance(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        String appmenuPositionFive = getResources().getString(R.string.def_appmenu_position_five);
        // When the fifth app menu position is the media center or music, the music tool is left
        // out of this screen.
        if (getString(R.string.mediacenter_key).equals(appmenuPositionFive) || "com.android.music".equals(appmenuPositionFive)) {
            mToolsShouldShowList = getResources().getStringArray(R.array.tools_list);
        } else {
            mToolsShouldShowList = getResources().getStringArray(R.array.tools_hasmusic_list);
        }
        layoutType = Settings.Global.getInt(getContentResolver(), "all_app_layout_type", 0);
        this.mTitle = (TextView) findViewById(R.id.tools_title);
        // A value of 1 turns on simple mode. Simple mode forces the list layout, labels the menu
        // bar "okay" and makes the title bold.
        boolean simpleMode = Settings.Secure.getInt(getApplicationContext().getContentResolver(), "def_simple_mode", 0) == 1;
        this.mMenuBar = getMenuBar();
        if (simpleMode) {
            this.layoutType = 1;
            this.mMenuBar.updateMenuBar(null, getString(R.string.okay), null, null);
            this.mTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            this.mMenuBar.updateMenuBar(null, getString(R.string.select), null, null);
            this.mTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
        // The icon map must be filled before the apps list, which reads it.
        initToolsAppIconList();
        setupAppsList();
    }

    private void setupAppsList() {
        // Runs once per user profile, so a tool found in more than one profile is added once for
        // each. Every non-package entry is added once, with the phone's own user.
        for (UserHandle user : this.mUserManager.getUserProfiles()) {
            List<LauncherActivityInfo> apps = this.mLauncherApps.getActivityList(null, user);
            if (apps == null || apps.isEmpty()) {
                continue;
            }
            boolean quietModeEnabled = mUserManager.isQuietModeEnabled(user);
            for (int i = 0; i < mToolsShouldShowList.length; i++) {
                String packageName = mToolsShouldShowList[i];
                // All launcher activities are scanned, so a package with several launcher
                // activities adds one item for each activity that passes the filters.
                if (packageName.startsWith("com") || packageName.startsWith("org")) {
                    int j = 0;
                    while (j < apps.size()) {
                        LauncherActivityInfo info = apps.get(j);
                        if (packageName.equals(info.getComponentName().getPackageName())) {
                            boolean isSimCardAvailable = getResources().getBoolean(R.bool.def_toolsshow_stk);
                            boolean isVVMAvailable = getResources().getBoolean(R.bool.def_toolsshow_vvm);
                            boolean isRSUAvailable = getResources().getBoolean(R.bool.def_toolsshow_rsuapk);
                            boolean isUserVersionInPhone = Build.TYPE.equals("user");
                            // On a "user" build, the SIM tool is skipped unless its resource flag
                            // is true, and on other builds it is always allowed. The voicemail
                            // activity is skipped unless its own flag is true.
                            if ((!"com.android.stk".equals(packageName) || isSimCardAvailable || !isUserVersionInPhone) &&
                                    (!"com.android.voicemail.VVMMainActivity".equals(info.getName()) || isVVMAvailable)) {
                                // From the dialer package only the voicemail activity is shown
                                if (!"com.android.dialer".equals(packageName) ||
                                        "com.android.voicemail.VVMMainActivity".equals(info.getName())) {
                                    AppInfo app = new AppInfo(info, user, quietModeEnabled);
                                    app.title = info.getLabel().toString();
                                    // A drawable from the map is read as a BitmapDrawable to take
                                    // its bitmap. Without a map entry, the item keeps whatever
                                    // iconBitmap its constructor set.
                                    Drawable toolsDrawable = this.mToolsIconMap.get(packageName);
                                    if (toolsDrawable != null) {
                                        app.iconBitmap = ((BitmapDrawable) toolsDrawable).getBitmap();
                                    }
                                    app.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
                                    // Items keep the order of the tools list within each profile,
                                    // and digit keys index straight into this order.
                                    this.mToolsApps.add(app);
                                }
                            }
                        }
                        j++;
                    }
                } else if (Process.myUserHandle().equals(user)) {
                    AppInfo appnext = new AppInfo(packageName, packageName);
                    Drawable nextDrawable = this.mToolsIconMap.get(packageName);
                    if (nextDrawable != null) {
                        appnext.iconBitmap = ((BitmapDrawable) nextDrawable).getBitmap();
                    }
                    this.mToolsApps.add(appnext);
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        Log.e("ToolsNewActivity", "onResume");
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("ToolsNewActivity", "onAttachedToWindow");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.e("ToolsNewActivity", "onDestroy");
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // KEYCODE_1 to KEYCODE_9 give indexes 0 to 8. A key past the end of the list is not
        // consumed.
        if (keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_1 gives index 0 and KEYCODE_9 gives 8, so KEYCODE_3 opens item 2.
            int appIndex = keyCode - KeyEvent.KEYCODE_1;
            if (appIndex >= mToolsApps.size()) {
                return false;
            }
            Intent intent = mToolsApps.get(appIndex).getIntent();
            // An item without an intent is not launched. The key still goes on to the superclass,
            // as it does after a launch.
            if (intent != null) {
                focusAppForNum(appIndex);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean focusAppForNum(int numPosition) {
        // In the grid the item gets focus only if its view is attached. No scrolling is done.
        if (this.layoutType == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
            if (layoutManager != null) {
                View childView = layoutManager.findViewByPosition(numPosition);
                if (childView != null) {
                    childView.requestFocus();
                    return true;
                }
            }
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (layoutManager != null) {
                // An off-screen target is stored and focused later by onScrolled. 8 is the highest
                // index a digit key produces, so scrolling to it (or to the last item of a shorter
                // list) brings the far end of the reachable range into view.
                if (numPosition < firstVisibleItemPosition || numPosition > lastVisiblePosition) {
                    mScrollForNumPosition = numPosition;
                    mIsScrollForNum = true;
                    if (numPosition < firstVisibleItemPosition) {
                        mAppListView.scrollToPosition(0);
                    }
                    if (numPosition > lastVisiblePosition) {
                        mAppListView.scrollToPosition(Math.min(8, mToolsApps.size() - 1));
                    }
                    return true;
                } else if (layoutManager.findViewByPosition(numPosition) != null) {
                    layoutManager.findViewByPosition(numPosition).requestFocus();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs when a scroll becomes idle, with the directions recorded since the last idle. This is
     * how a list wrap that needed a smooth scroll in ToolRecyclerView ends with focus on the far
     * item.
     */
    public void scrollChange(RecyclerView recyclerView, boolean first, boolean last) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        // This applies only when the final item is fully visible and the list moved toward later
        // items. In grid mode the item's focus is left alone, and the list itself gets focus only
        // when that item has no view.
        if (lastVisiblePosition == layoutManager.getItemCount() - 1 && last) {
            View lastView = layoutManager.findViewByPosition(lastVisiblePosition);
            if (lastView != null) {
                if (layoutType != 0) {
                    lastView.requestFocus();
                }
            } else {
                recyclerView.requestFocus();
            }
        }
        // This mirrors the check above for a scroll that ends with item 0 fully visible after
        // moving toward earlier items.
        if (currentPosition == 0 && first) {
            View firstView = recyclerView.getChildAt(currentPosition);
            if (firstView != null) {
                if (layoutType != 0) {
                    firstView.requestFocus();
                }
            } else if (layoutManager.findViewByPosition(currentPosition) != null) {
                layoutManager.findViewByPosition(currentPosition).requestFocus();
            } else {
                recyclerView.requestFocus();
            }
        }
    }
}
