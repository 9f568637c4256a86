/*
 * Builds the same two-list screen as MediaCenterActivity on ToolRecyclerView and
 * ToolsRecycleAdapter, and adds custom row icons and a layout type. setupData reads the global
 * all_app_layout_type setting and fills two icon maps before setupAppsList builds the rows. Rows
 * whose array entry has a map entry get that bitmap as their icon. onCreate then sets margins from
 * the layout type in setupViews, gives each view its adapter's layout manager, and adds spacing
 * when the type is 0. Visibility of the two views is the shared state the key and back handlers
 * read. onVerizonClick only shows the second view when it has rows.
 */
package com.android.launcher3.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MenuBar;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMediaCenterActivity extends android.app.MenuBarActivity implements ToolsRecycleAdapter.VerizonCallback {

    /**
     * Main rows in build order; onKeyUp indexes into this list by key position.
     */
    private List<AppInfo> mMediaApps = new ArrayList<AppInfo>();
    private List<AppInfo> mVerizonApps = new ArrayList<AppInfo>();
    private ToolsRecycleAdapter mAppListAdapter;
    private ToolsRecycleAdapter mVerizonListAdapter;
    private ToolRecyclerView mAppListView;
    private ToolRecyclerView mVzmAppListView;
    private LauncherAppsCompat mLauncherApps;
    private UserManagerCompat mUserManager;
    private String[] mMediaShouldShowList;
    private String[] mVerizonShouldShowList;

    private TextView mTitle;
    private AudioManager mAudioManager;

    private MenuBar mMenuBar;
    /**
     * Value of the global all_app_layout_type setting, 0 when the setting is absent. setupViews
     * gives 1 a top margin and every other value side margins; onCreate adds spacing only for 0.
     */
    private int layoutType;
    /**
     * Icons keyed by array entry, either a package name or a built-in key string. setupAppsList
     * reads them, so they must be filled first.
     */
    private final HashMap<String, Drawable> mMediaCenterIconMap = new HashMap<String, Drawable>();
    /**
     * Icons for second-list rows, keyed by package name.
     */
    private final HashMap<String, Drawable> mVZWIconMap = new HashMap<String, Drawable>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lays content out under a transparent status bar and as if the navigation bar were
        // hidden, with stable insets.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
        w.requestFeature(14);
        Log.e("MediaCenterActivity", "onCreate");
        setContentView(R.layout.new_mediacenter_layout);
        // setupData reads layoutType and builds both lists. It must run before setupViews, which
        // picks margins from layoutType, and before the adapters are created.
        setupData();
        setupViews();
        mAppListAdapter = new ToolsRecycleAdapter(this, mMediaApps);
        mVerizonListAdapter = new ToolsRecycleAdapter(this, mVerizonApps);
        mAppListAdapter.setVerizonCallback(this);
        // A RecyclerView lays out nothing without a layout manager, so each view takes the one its
        // adapter supplies before the adapter is attached.
        mAppListView.setLayoutManager(mAppListAdapter.getLayoutManager());
        mVzmAppListView.setLayoutManager(mVerizonListAdapter.getLayoutManager());
        mAppListView.setAllAppsLayoutType(layoutType);
        mVzmAppListView.setAllAppsLayoutType(layoutType);
        // Item decorations stack, so these are added once here; running this block again would
        // double the spacing.
        if (layoutType == 0) {//grid layout
            mAppListView.addItemDecoration(new SpaceItemDecoration(4));
            mVzmAppListView.addItemDecoration(new SpaceItemDecoration(4));
        }
        mAppListView.setAdapter(mAppListAdapter);
        mVzmAppListView.setAdapter(mVerizonListAdapter);
    }

    private void setupViews() {
        mAppListView = (ToolRecyclerView) findViewById(R.id.mediacenter_apps_list);
        mVzmAppListView = (ToolRecyclerView) findViewById(R.id.verizon_apps_list);
        mAppListView.setVisibility(View.VISIBLE);
        mVzmAppListView.setVisibility(View.INVISIBLE);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(getResources().getString(R.string.mediacenter_title));
        mMenuBar = getMenuBar();
        // Margins are chosen from layoutType, which must already be set.
        if(layoutType == 1){
            setrecycleviewTopMargin(mAppListView);
            setrecycleviewTopMargin(mVzmAppListView);
        }else{
            setrecyclerLeftRightMargin(mAppListView);
            setrecyclerLeftRightMargin(mVzmAppListView);
        }
    }

    /**
     * Casts to FrameLayout.LayoutParams, so the view must sit in a FrameLayout in the layout or
     * this throws ClassCastException; setLayoutParams reapplies the change.
     */
    private void setrecycleviewTopMargin(ToolRecyclerView recyclerview){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerview.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.toolapp_recyclerview_topmargin);
        recyclerview.setLayoutParams(layoutParams);
    }

    /**
     * Same cast precondition; both sides get the same dimension.
     */
    private void setrecyclerLeftRightMargin(ToolRecyclerView recyclerview){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerview.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.grid_left_right_margin);
        recyclerview.setLayoutParams(layoutParams);
    }

    /**
     * Built-in keys come from the same string resources as the array entries, so the lookups in
     * setupAppsList match them; calling this again just overwrites the same keys.
     */
    public  void initAppIconList(){
        mMediaCenterIconMap.put(getString(R.string.verizon_key), getResources().getDrawable(R.drawable.mc_verizon));
        mMediaCenterIconMap.put("com.android.music", getResources().getDrawable(R.drawable.allapp_music));
        mMediaCenterIconMap.put(getString(R.string.ringtones_key), getResources().getDrawable(R.drawable.mc_ringtones));
        mMediaCenterIconMap.put(getString(R.string.notification_sound_key), getResources().getDrawable(R.drawable.mc_notification));

        mVZWIconMap.put("com.vzw.hss.myverizon",getResources().getDrawable(R.drawable.mc_verizon));
        mVZWIconMap.put("com.vcast.mediamanager",getResources().getDrawable(R.drawable.mc_cloud));
    }
    private void setupData() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mLauncherApps = LauncherAppsCompat.getInstance(this);
        mUserManager = UserManagerCompat.getInstance(this);
        mMediaShouldShowList = getResources().getStringArray(R.array.mediacenter_list);
        mVerizonShouldShowList = getResources().getStringArray(R.array.verizon_list);
        layoutType = Settings.Global.getInt(getContentResolver(),"all_app_layout_type",0);
        // Must precede setupAppsList, which reads both icon maps.
        initAppIconList();
        setupAppsList();
    }

    /**
     * Same rules as in MediaCenterActivity. Rows keep array order with one row per matching
     * launcher activity, and built-in keys are added once, with the phone's own user. A profile
     * with a null or empty activity list adds nothing.
     */
    private void setupAppsList(){
        for (UserHandle user : mUserManager.getUserProfiles()) {
            // Query for the set of apps
            List<LauncherActivityInfo> LaunchActivityList = mLauncherApps.getActivityList(null, user);
            // If apps cannot be retrieved, there is probably an error
            boolean isListEmpty = (LaunchActivityList == null) || LaunchActivityList.isEmpty();
            if(isListEmpty){
                continue;
            }
            int N = LaunchActivityList.size();
            boolean quietModeEnabled = mUserManager.isQuietModeEnabled(user);
            for(int j = 0; j < mMediaShouldShowList.length; j++){
                String pkgName = mMediaShouldShowList[j];

                if(pkgName.startsWith("com") || pkgName.startsWith("org")){
                    for (int i = 0; i < N; i++) {
                        LauncherActivityInfo ai = LaunchActivityList.get(i);
                        if (pkgName.equals(ai.getComponentName().getPackageName())) {
                            AppInfo info = new AppInfo(ai, user, quietModeEnabled);
                            info.title = ai.getLabel().toString();
                            // Only entries found in the map change the icon, and the cast means
                            // every map entry must be a BitmapDrawable. Rows without a map entry
                            // keep whatever icon AppInfo built.
                            Drawable iconDrawable = mMediaCenterIconMap.get(pkgName);
                            if (null != iconDrawable) {
                                info.iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                            }
                            mMediaApps.add(info);
                        }
                    }
                }else if(Process.myUserHandle().equals(user)){
                    AppInfo info;
                    if(pkgName.equals(getString(R.string.verizon_key))){
                        info = new AppInfo(pkgName, getString(R.string.verizon_title));
                    } else if(pkgName.equals(getString(R.string.ringtones_key))) {
                        info = new AppInfo(pkgName, getString(R.string.ringtones_title));
                    } else {
                        info = new AppInfo(pkgName, getString(R.string.notification_sound_title));
                    }
                    info.intent = createIntent(pkgName);
                    // Built-in rows use the same map, keyed by their key string.
                    Drawable iconDrawable = mMediaCenterIconMap.get(pkgName);
                    if (null != iconDrawable) {
                        info.iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                    }
                    mMediaApps.add(info);
                }
            }

            for(int j = 0; j < mVerizonShouldShowList.length; j++){
                String pkgName = mVerizonShouldShowList[j];
                for (int i = 0; i < N; i++) {
                    LauncherActivityInfo ai = LaunchActivityList.get(i);
                    if (pkgName.equals(ai.getComponentName().getPackageName())) {
                        AppInfo info = new AppInfo(ai, user, quietModeEnabled);
                        info.title = ai.getLabel().toString();
                        // Second-list rows look up mVZWIconMap instead.
                        Drawable iconDrawable = mVZWIconMap.get(pkgName);
                        if (null != iconDrawable) {
                            info.iconBitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                        }
                        mVerizonApps.add(info);
                    }
                }
            }
        }
    }

    /**
     * Returns null for verizon_key. Otherwise it targets a fixed settings activity, and
     * getActivityInfo checks that it exists: if the lookup throws NameNotFoundException the
     * exception is printed and null is returned. Example: ringtones_key on a device without that
     * activity gets null, so in onKeyUp its row only takes focus and plays the click, since it is
     * not verizon_key.
     */
    private Intent createIntent(String keyName){
        if(getString(R.string.verizon_key).equals(keyName)){
            return null;
        }
        ComponentName componentName = new ComponentName("com.android.settings", "com.tct.notification.BaseRingtoneTabActivity");

        final Intent intent = new Intent("android.intent.action.RINGTONE_PICKER_RING").setComponent(componentName);
        PackageManager pm = getPackageManager();
        ActivityInfo info = null;
        try {
            info = pm.getActivityInfo(componentName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info == null){
            return null;
        }

        if(getString(R.string.ringtones_key).equals(keyName)){
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        } else if(getString(R.string.notification_sound_key).equals(keyName)){
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        }
        return intent;
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.e("MediaCenterActivity", "onResume");
        // Resets the menu bar on every resume so only the center label shows the select string.
        mMenuBar.updateMenuBar(null, getString(R.string.select), null, null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Keys 1 to 9 select rows 0 to 8; for example, key 5 targets row 4.
        // Out-of-range keys return false before any row is focused.
        if(keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
            int keyPosition = keyCode - KeyEvent.KEYCODE_1;
            // The main view's visibility picks the target list; while the second view is shown, or
            // both are hidden, the else branch runs.
            if(mAppListView.getVisibility() == View.VISIBLE){
                if(keyPosition >= mMediaApps.size()){
                    return false;
                }
                // The target row, when laid out, takes focus before its action runs, so focus
                // follows the number key even when no activity starts.
                Intent intent = mMediaApps.get(keyPosition).getIntent();
                View row = mAppListView.getLayoutManager().findViewByPosition(keyPosition);
                if (row != null) {
                    row.requestFocus();
                }
                if(intent != null){
                    startActivity(intent);
                }else {
                    if (getString(R.string.verizon_key).equals(mMediaApps.get(keyPosition).keyName)) {
                        onVerizonClick();
                    }
                }
                // Plays for any in-range key on the main list, even when neither an activity nor
                // the list switch follows.
                mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }else{
                if(keyPosition >= mVerizonApps.size()){
                    return false;
                }
                Intent intent = mVerizonApps.get(keyPosition).getIntent();
                View row = mVzmAppListView.getLayoutManager().findViewByPosition(keyPosition);
                if (row != null) {
                    row.requestFocus();
                }
                // In the second list the click sound plays only when an activity is started.
                if(intent != null){
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                }
            }
        }
        // Handled number keys still reach super.onKeyUp; only out-of-range ones return false
        // early.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * With an empty mVerizonApps both views end up invisible under the second title. Number keys
     * then take the else branch and return false, since any position is at least size 0, and
     * onBackPressed sees the second view not visible and takes the normal back path.
     */
    @Override
    public void onVerizonClick() {
        mAppListView.setVisibility(View.INVISIBLE);
        mAppListView.clearFocus();
        if (mVerizonApps.size() > 0) {
            mVzmAppListView.setVisibility(View.VISIBLE);
        }
        mTitle.setText(getResources().getString(R.string.verizon_title));
    }

    @Override
    public void onBackPressed(){
        // From the visible second view Back returns to the main view; in every other state it
        // takes the normal back path.
        if( mVzmAppListView.getVisibility() == View.VISIBLE){
            mVzmAppListView.setVisibility(View.INVISIBLE);
            mVzmAppListView.clearFocus();
            mAppListView.setVisibility(View.VISIBLE);
            mTitle.setText(getResources().getString(R.string.mediacenter_title));
        }else {
            super.onBackPressed();
        }
    }
}
