/*
 * Lists the launchable activities of every user profile in a ListView, sorted by
 * AppInfoComparator. onCreate first sets up the window, then loads the layout. It then builds the
 * app list, then finds the views, and only then attaches a GFlipAppBaseAdapter over that list.
 * Number keys 1 to 9 launch the matching entry. Up and down at the ends of the list wrap the
 * selection around. onResume puts a select label on the menu bar fetched during setup.
 */
package com.android.launcher3.allapps;

import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.MenuBar;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllAppsForTestActivity extends android.app.MenuBarActivity{
	private List<AppInfo> mToolsApps = new ArrayList<>();
	private ListView mAppListView;
	private GFlipAppBaseAdapter mAppListAdapter;
	private LauncherAppsCompat mLauncherApps;
	private UserManagerCompat mUserManager;
	private AppInfoComparator mAppNameComparator;
	private MenuBar mMenuBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Dark status bar icons are requested while content is laid out behind the status bar. The
        // transparent colour below takes effect only because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // platform-specific window feature id
        window.requestFeature(14);

        Log.e("AllAppsForTestActivity", "onCreate");
		// Window features must be requested before content is added, so setContentView comes after
		// those requests.
		setContentView(R.layout.all_app_tools);
		// setupData fills mToolsApps before the adapter is built over it. setupViews must run
		// before setAdapter because it assigns mAppListView. It also sets mMenuBar, which onResume
		// relies on.
		setupData();
		setupViews();
		mAppListAdapter = new GFlipAppBaseAdapter(this, mToolsApps);
		mAppListView.setAdapter(mAppListAdapter);
	}

	private void setupViews() {
		mAppListView = (ListView) findViewById(R.id.tools_apps_list);
		mAppListView.setItemsCanFocus(true);
		mAppListView.setSelection(0);
		mMenuBar = getMenuBar();
	}

	private void setupData() {
		mLauncherApps = LauncherAppsCompat.getInstance(this);
		mUserManager = UserManagerCompat.getInstance(this);
		mAppNameComparator = new AppInfoComparator(this);
		setupAppsList();
	}

	private void setupAppsList() {
		List<UserHandle> profiles = mUserManager.getUserProfiles();
		for (UserHandle user : profiles) {
			final List<LauncherActivityInfo> apps = mLauncherApps.getActivityList(null, user);
			// A profile with a null or empty activity list adds nothing.
			if (apps == null || apps.isEmpty()) {
				continue;
			}
			Log.d("test1", "apps.size=" + apps.size());
			// The quiet-mode state is read once per profile and given to every AppInfo from that
			// profile.
			boolean quietEnabled = mUserManager.isQuietModeEnabled(user);
			for (int i = 0; i < apps.size(); i++) {
				LauncherActivityInfo info = apps.get(i);
				AppInfo itemInfo = new AppInfo(info, user, quietEnabled);
				// The title is overwritten with the activity's label as a plain string.
				itemInfo.title = info.getLabel().toString();
				mToolsApps.add(itemInfo);
			}
		}
		// Sorting runs once, after all profiles are collected, so apps from different profiles are
		// mixed by comparator order.
		Collections.sort(mToolsApps,mAppNameComparator);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("AllAppsForTestActivity", "onResume");
		mMenuBar.updateMenuBar(null, getString(R.string.select), null, null);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.e("AllAppsForTestActivity", "onAttachedToWindow");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// KEYCODE_1 to KEYCODE_9 are consecutive, so key 1 maps to index 0 and key 9 to
				// index 8. Pressing 3 opens the third entry in sorted order.
				int position = keyCode - KeyEvent.KEYCODE_1;
				// With 4 apps, key 5 gives position 4, which is not less than 4. The method
				// returns false at once and skips super.
				if(position>=mToolsApps.size())return false;
				Intent intent = mToolsApps.get(position).getIntent();
				if(intent!=null) {
					// NEW_TASK is added to the intent the AppInfo returns, and then the activity
					// starts.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up on the first row jumps to the last one. Super still receives the key afterwards.
			if(mAppListView.getSelectedItemPosition() == 0){
				mAppListView.setSelection(mAppListAdapter.getCount()-1);
			}
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down on the last row jumps back to the first.
			if(mAppListView.getSelectedItemPosition() == mAppListAdapter.getCount()-1){
				mAppListView.setSelection(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
