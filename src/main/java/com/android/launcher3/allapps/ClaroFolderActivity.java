/*
 * Shows a full-screen list of carrier entries, made of web links built in code plus installed apps
 * whose package names appear in a resource list, and opens them when selected or when a number key
 * is pressed. onCreate loads the layout setting and the entries, then gives the list to a recycler
 * adapter and reuses that adapter's layout manager. Focus is steered from three places that share
 * state: a one-shot layout listener sets the first focus, the scroll listener finishes a pending
 * number-key jump, and scrollChange focuses an end item once a scroll settles. Layout type 0 gets
 * item spacing and side margins, while any other value gets a top margin and a scroll bar.
 */
package com.android.launcher3.allapps;

import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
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

public class ClaroFolderActivity extends android.app.MenuBarActivity {
    private ToolsRecycleAdapter mAdapter;
    private ToolRecyclerView mAppListView;
    private UserManagerCompat mUserManager;
    private LauncherAppsCompat mLauncherApps;
    private AudioManager mAudioManager;
    /**
     * Entries in the order they were added: by user profile, then in resource-list order. Number
     * keys index into this list from zero.
     */
    private List<AppInfo> mClaroApps = new ArrayList<>();
    /**
     * Replacement icons keyed by a link name or a package name. An entry whose name has no key
     * keeps its own icon.
     */
    private final HashMap<String, Drawable> mClarosIconMap = new HashMap<>();
    /**
     * Names from the resource array. A name that starts with neither com nor org becomes a web
     * link, and any other name is matched against package names.
     */
    private String[] mClaroShouldShowList;
    private TextView mTitle;
    private MenuBar mMenuBar;

    /**
     * Read once from a global setting that defaults to 0. It decides margins, item spacing, the
     * first focused item and how number keys and scroll ends move focus.
     */
    private int layoutType;

    /**
     * Target position of a number-key jump that had to scroll first. It is only read while
     * mIsScrollForNum is true.
     */
    private int mScrollForNumPosition;

    /**
     * Set by focusAppForNum when it scrolls instead of focusing, and cleared by onScrolled once
     * the target view exists.
     */
    private boolean mIsScrollForNum = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out behind the status and navigation bars, and the transparent status
        // bar color set below lets it show through.
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(Color.TRANSPARENT);
        win.requestFeature(14);
        Log.e("ClaroFolderActivity", "onCreate");
        setContentView(R.layout.new_all_app_claro);
        // setupData must run before setupViews, because setupViews reads layoutType, which
        // setupData loads. setupData also calls findViewById, so the content view must already be
        // set.
        setupData();
        setupViews();
        // The adapter supplies its own layout manager, which focusAppForNum, scrollChange and the
        // layout listener later cast to LinearLayoutManager.
        mAdapter = new ToolsRecycleAdapter(this, mClaroApps);
        mAppListView.setLayoutManager(mAdapter.getLayoutManager());
        if (layoutType == 0) {
            mAppListView.addItemDecoration(new SpaceItemDecoration(3));
        }
        mAppListView.setAdapter(mAdapter);
        mAppListView.setAllAppsLayoutType(layoutType);

        mAppListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction flags collected while a scroll runs and consumed when it goes idle.
            boolean toLast = false;
            boolean toFirst = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollChange(recyclerView, toFirst, toLast);
                    // The next scroll records its own direction.
                    toFirst = toLast = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    toLast = true;
                } else if (dy < 0) {
                    toFirst = true;
                } else if (mIsScrollForNum) {
                    View view = mAppListView.getLayoutManager().findViewByPosition(mScrollForNumPosition);
                    if (view != null) {
                        view.requestFocus();
                        mIsScrollForNum = false;
                    }
                }
            }
        });

        // Runs on the first layout only, to place the initial focus: item 0 when layoutType is 1,
        // otherwise item 4 if there are more than four entries. The listener then removes itself,
        // so later layouts leave the user's focus alone.
        mAppListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
                if (layoutManager != null && mClaroApps.size() > 0 && layoutType == 1) {
                    layoutManager.findViewByPosition(0).requestFocus();
                } else if (layoutManager != null && mClaroApps.size() > 4) {
                    layoutManager.findViewByPosition(4).requestFocus();
                }
                mAppListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Keys must match the resource-list names exactly. The drawables must be BitmapDrawable,
     * because setupAppsList casts them to take the bitmap.
     */
    public void initClarosAppIconList() {
        mClarosIconMap.put("Claro", getResources().getDrawable(R.drawable.claro_claro));
        mClarosIconMap.put("com.android.stk", getResources().getDrawable(R.drawable.claro_stk));
        mClarosIconMap.put("Mi Claro", getResources().getDrawable(R.drawable.claro_miclaro));
    }

    /**
     * Runs after setupData has loaded layoutType. The list's layout params are cast to FrameLayout
     * params, so its parent in the layout must be a FrameLayout.
     */
    private void setupViews() {
        mAppListView = (ToolRecyclerView) findViewById(R.id.tools_apps_list);
        mMenuBar = getMenuBar();
        if (layoutType == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAppListView
                    .getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.toolapp_recyclerview_topmargin);
            mAppListView.setLayoutParams(layoutParams);
            mAppListView.setVerticalScrollBarEnabled(true);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mAppListView
                    .getLayoutParams();
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
            layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
            mAppListView.setLayoutParams(layoutParams);
            mAppListView.setVerticalScrollBarEnabled(false);
        }
    }

    /**
     * Loads the services, the resource list and the layout setting, sets up the title and menu
     * bar, and then fills the entry list. The icon map is filled before setupAppsList, which reads
     * it.
     */
    private void setupData() {
        mLauncherApps = LauncherAppsCompat.getInstance(this);
        mUserManager = UserManagerCompat.getInstance(this);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mClaroShouldShowList = getResources().getStringArray(R.array.claro_list);

        layoutType = Settings.Global.getInt(this.getContentResolver(), "all_app_layout_type", 0);

        mTitle = (TextView) findViewById(R.id.tools_title);
        mMenuBar = getMenuBar();
        mMenuBar.updateMenuBar(null, getString(R.string.select), null, null);
        mTitle.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        initClarosAppIconList();
        setupAppsList();
    }

    /**
     * For each user profile with activities, walks the resource list in order. A link name becomes
     * a view intent, but only for the phone's own user. A package name adds one entry for every
     * launcher activity of that package in that profile, so a package with two launcher
     * activities, or one installed in two profiles, appears more than once.
     */
    private void setupAppsList() {
        for (UserHandle user : mUserManager.getUserProfiles()) {
            List<LauncherActivityInfo> apps = mLauncherApps.getActivityList(null, user);
            if (apps == null || apps.isEmpty()) {
                // A profile with no activities adds nothing; the scan goes on with the next one.
                continue;
            }
            // Read once per profile and passed to every app entry made from it.
            boolean quietModeEnabled = mUserManager.isQuietModeEnabled(user);
            for (int i = 0; i < mClaroShouldShowList.length; i++) {
                String packageName = mClaroShouldShowList[i];
                AppInfo curInfo = null;
                Intent intent = null;
                if (!packageName.startsWith("com") && !packageName.startsWith("org")) {
                    // The links are listed once, with the phone's own user.
                    if (!Process.myUserHandle().equals(user)) {
                        continue;
                    }
                    if ("Claro".equals(packageName)) {
                        curInfo = new AppInfo(packageName, getString(R.string.claro_title), 2);
                    } else {
                        curInfo = new AppInfo(packageName, getString(R.string.mi_claro_title), 2);
                    }
                    // Any link name other than the first gets the second address, just as it gets
                    // the second title above.
                    Uri uri = "Claro".equals(packageName) ? Uri.parse("https://www.carrier.example/personas/")
                            : Uri.parse("https://account.carrier.example/login");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Only reorder-to-front is set here; onKeyUp adds the new-task flag at launch
                    // time.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    Drawable tempDrawable = mClarosIconMap.get(packageName);
                    if (tempDrawable != null) {
                        curInfo.iconBitmap = ((BitmapDrawable) tempDrawable).getBitmap();
                    }
                    curInfo.intent = intent;
                    mClaroApps.add(curInfo);
                } else {
                    for (int j = 0; j < apps.size(); j++) {
                        LauncherActivityInfo info = apps.get(j);
                        if (packageName.equals(info.getComponentName().getPackageName())) {
                            boolean showCarrierIcon = getResources().getBoolean(R.bool.def_claroshow_stk);
                            boolean isUserBuild = Build.TYPE.equals("user");
                            // On user builds the SIM toolkit entry is hidden unless configured to show
                            if ("com.android.stk".equals(packageName) && !showCarrierIcon && isUserBuild) {
                                continue;
                            }
                            curInfo = new AppInfo(info, user, quietModeEnabled);
                            curInfo.title = info.getLabel().toString();
                            Drawable tempDrawable = mClarosIconMap.get(packageName);
                            if (tempDrawable != null) {
                                curInfo.iconBitmap = ((BitmapDrawable) tempDrawable).getBitmap();
                            }
                            curInfo.itemType = LauncherSettings.Favorites.ITEM_TYPE_APPLICATION;
                            mClaroApps.add(curInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("ClaroFolderActivity", "onResume");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("ClaroFolderActivity", "onAttachedToWindow");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ClaroFolderActivity", "onDestroy");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only keys 1 to 9 count, because the strict comparison leaves out key 0. Subtracting
        // KEYCODE_1 maps them to indexes 0 to 8, so pressing 3 opens the entry at index 2. A key
        // past the end of the list returns false without calling super.
        if (keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            int index = keyCode - KeyEvent.KEYCODE_1;
            if (index >= mClaroApps.size()) {
                return false;
            }
            final Intent intent = mClaroApps.get(index).getIntent();
            if (intent != null) {
                // Focus moves to the pressed entry before its intent is launched.
                focusAppForNum(index);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns true when focus was set or a scroll was started. With layoutType 0 it only focuses a
     * view that is already laid out. Otherwise a fully visible target is focused at once. For a
     * target outside that range it records the position, sets the pending flag and scrolls,
     * leaving onScrolled to set the focus.
     */
    public boolean focusAppForNum(int index) {
        if (layoutType == 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
            if (layoutManager != null) {
                View view = layoutManager.findViewByPosition(index);
                if (view != null) {
                    view.requestFocus();
                    return true;
                }
            }
        } else {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mAppListView.getLayoutManager();
            int end = layoutManager.findLastCompletelyVisibleItemPosition();
            int start = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (layoutManager != null) {
                if (index >= start && index <= end) {
                    View view = layoutManager.findViewByPosition(index);
                    if (view != null) {
                        layoutManager.findViewByPosition(index).requestFocus();
                        return true;
                    }
                } else {
                    mScrollForNumPosition = index;
                    mIsScrollForNum = true;
                    if (index < start) {
                        // A target above the fully visible range is reached by jumping to the top,
                        // since every reachable index is at most 8.
                        mAppListView.scrollToPosition(0);
                    }
                    if (index > end) {
                        // Position 8 is the highest index a number key can produce, for KEYCODE_9;
                        // a shorter list scrolls to its last item.
                        mAppListView.scrollToPosition(Math.min(8, mClaroApps.size() - 1));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called each time scrolling stops. After a downward scroll that leaves the last item fully
     * visible, focus goes to that item; after an upward scroll that leaves item 0 fully visible,
     * focus goes to item 0. With layoutType 0 a found item view never takes focus, and when no
     * view is found the recycler view itself takes focus.
     */
    public void scrollChange(RecyclerView recyclerView, boolean toFirst, boolean toLast) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int toLastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int toFirstItem = layoutManager.findFirstCompletelyVisibleItemPosition();

        if (toLastItem == (layoutManager.getItemCount() - 1) && toLast) {
            View view = layoutManager.findViewByPosition(toLastItem);
            if (view != null) {
                if (layoutType != 0) {
                    view.requestFocus();
                }
            } else {
                recyclerView.requestFocus();
            }
        }
        if (toFirstItem == 0 && toFirst) {
            View view = recyclerView.getChildAt(toFirstItem);
            if (view != null) {
                if (layoutType != 0) {
                    view.requestFocus();
                }
            } else {
                if (layoutManager.findViewByPosition(toFirstItem) != null) {
                    layoutManager.findViewByPosition(toFirstItem).requestFocus();
                } else {
                    recyclerView.requestFocus();
                }
            }
        }
    }
}
