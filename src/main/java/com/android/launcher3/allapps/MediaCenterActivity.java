/*
 * Shows a keypad-driven screen with two switchable app lists: a main list built from the
 * mediacenter_list array and a second list built from verizon_list. onCreate calls setupData,
 * which fills both AppInfo lists by matching array entries against each user profile's launcher
 * activities, and then gives each list its own GFlipAppBaseAdapter. Only one ListView is visible
 * at a time. That visibility is the shared state onKeyUp, onKeyDown, onBackPressed and
 * onVerizonClick read to choose which list a key acts on. The main adapter is registered to call
 * onVerizonClick to switch lists, and Back switches back.
 */
package com.android.launcher3.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.MenuBar;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.compat.LauncherAppsCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;
import java.util.List;

public class MediaCenterActivity extends android.app.MenuBarActivity implements GFlipAppBaseAdapter.VerizonCallback{

	/**
	 * Main list rows in the order setupAppsList built them; onKeyUp indexes straight into this
	 * list by key position, so it must match what the adapter was given.
	 */
	private List<AppInfo> mMediaApps = new ArrayList<AppInfo>();
	/**
	 * Rows of the second list, which starts hidden.
	 */
	private List<AppInfo> mVerizonApps = new ArrayList<AppInfo>();
	private GFlipAppBaseAdapter mAppListAdapter;
	private GFlipAppBaseAdapter mVerizonListAdapter;
	private ListView mAppListView;
	private ListView mVzmAppListView;
	private LauncherAppsCompat mLauncherApps;
	private UserManagerCompat mUserManager;
	/**
	 * Read once in setupData; array order sets row order in both lists.
	 */
	private String[] mMediaShouldShowList;
	private String[] mVerizonShouldShowList;

	private TextView mTitle;
	private AudioManager mAudioManager;

	private MenuBar mMenuBar;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Lays the content out under a transparent status bar with dark status icons;
		// LAYOUT_STABLE keeps the insets fixed as the bars change.
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.TRANSPARENT);
		w.requestFeature(14);
		Log.e("MediaCenterActivity", "onCreate");
        setContentView(R.layout.all_app_mediacenter);
        // setupData fills mMediaApps and mVerizonApps, so it must run before the adapters below
        // are built from them.
        setupData();
        setupViews();
        mAppListAdapter = new GFlipAppBaseAdapter(this, mMediaApps);
        mAppListAdapter.setVerizonCallback(this);
        mVerizonListAdapter = new GFlipAppBaseAdapter(this, mVerizonApps);
        mAppListView.setAdapter(mAppListAdapter);
        mVzmAppListView.setAdapter(mVerizonListAdapter);
	}

    /**
     * Shows the main list and hides the second, so key handling starts on mMediaApps; the menu bar
     * stored here is what onResume updates.
     */
    private void setupViews() {
        mAppListView = (ListView) findViewById(R.id.mediacenter_apps_list);
        mAppListView.setItemsCanFocus(true);
        mAppListView.setSelection(0);
        mVzmAppListView = (ListView) findViewById(R.id.verizon_apps_list);
        mAppListView.setVisibility(View.VISIBLE);
        mVzmAppListView.setVisibility(View.INVISIBLE);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(getResources().getString(R.string.mediacenter_title));
        mMenuBar = getMenuBar();
    }
    
	/**
	 * The arrays must be read before setupAppsList, which loops over them.
	 */
	private void setupData() {  
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mLauncherApps = LauncherAppsCompat.getInstance(this);
		mUserManager = UserManagerCompat.getInstance(this);
        mMediaShouldShowList = getResources().getStringArray(R.array.mediacenter_list);
        mVerizonShouldShowList = getResources().getStringArray(R.array.verizon_list);
        setupAppsList();
	}
	
	/**
	 * Rows are appended profile by profile, so a package present in two profiles gets a row in
	 * each, and later profiles' rows follow earlier ones; for example mediacenter_list {pkgA, key}
	 * with pkgA having two launcher activities for the own user gives pkgA, pkgA, key.
	 */
	private void setupAppsList(){
		for (UserHandle user : mUserManager.getUserProfiles()) {
			// Query for the set of apps
			List<LauncherActivityInfo> LaunchActivityList = mLauncherApps.getActivityList(null, user);
			// If apps cannot be retrieved, there is probably an error
			boolean isListEmpty = (LaunchActivityList == null) || LaunchActivityList.isEmpty();
			// A profile with no activities adds nothing; the scan goes on with the next one.
			if(isListEmpty){
				continue;
			}
			int N = LaunchActivityList.size();
			boolean quietModeEnabled = mUserManager.isQuietModeEnabled(user);
			for(int j = 0; j < mMediaShouldShowList.length; j++){
				String pkgName = mMediaShouldShowList[j];
				
				// Entries starting with "com" or "org" are package names matched against launcher
				// activities; anything else is a key for a built-in row. Built-in rows are
				// appended once, with the phone's own user. A key other than verizon_key or
				// ringtones_key gets the notification-sound title.
				if(pkgName.startsWith("com") || pkgName.startsWith("org")){
					for (int i = 0; i < N; i++) {
						LauncherActivityInfo ai = LaunchActivityList.get(i);
						if (pkgName.equals(ai.getComponentName().getPackageName())) {
					    	AppInfo info = new AppInfo(ai, user, quietModeEnabled);
					    	info.title = ai.getLabel().toString();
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
					// verizon_key gets a null intent, which onKeyUp reads as the signal to call
					// onVerizonClick rather than start an activity.
					info.intent = createIntent(pkgName);
					mMediaApps.add(info);
				}
			}

			// Entries here are only matched as package names, so an entry with no matching
			// launcher activity adds no row.
			for(int j = 0; j < mVerizonShouldShowList.length; j++){
				String pkgName = mVerizonShouldShowList[j];
				for (int i = 0; i < N; i++) {
					LauncherActivityInfo ai = LaunchActivityList.get(i);
					if (pkgName.equals(ai.getComponentName().getPackageName())) {
				    	AppInfo info = new AppInfo(ai, user, quietModeEnabled);
				        info.title = ai.getLabel().toString();
			            mVerizonApps.add(info);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null for verizon_key; any other key gets a RINGTONE_PICKER_RING intent aimed at a
	 * fixed picker activity, with EXTRA_RINGTONE_TYPE set for ringtones_key or
	 * notification_sound_key and left unset for any other key.
	 */
	private Intent createIntent(String keyName){
		if(getString(R.string.verizon_key).equals(keyName)){
			return null;
		}
		ComponentName componentName = new ComponentName("com.android.providers.media", "com.android.providers.media.GFRingtonePickerActivity");
		
	    final Intent intent = new Intent("android.intent.action.RINGTONE_PICKER_RING").setComponent(componentName);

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
	public void onAttachedToWindow(){
		super.onAttachedToWindow();
		Log.e("MediaCenterActivity", "onAttachedToWindow");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Number keys 1 to 9 pick rows 0 to 8 of the visible list. For example, key 3 selects
			// row 2. A key past the end of the list returns false.
			if(keyCode > KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9){
    		int keyPosition = keyCode - KeyEvent.KEYCODE_1;
   			 // The main list's visibility picks the target list; while the second list is shown
   			 // the main one is INVISIBLE and the else branch runs.
   			 if(mAppListView.getVisibility() == View.VISIBLE){
       			 if(keyPosition >= mMediaApps.size()){
       				return false;
       			 }
	   			 Intent intent = mMediaApps.get(keyPosition).getIntent();
	   			 if(intent != null){
	   				 startActivity(intent);
	   			 }else {
	                    if (getString(R.string.verizon_key).equals(mMediaApps.get(keyPosition).keyName)) {
	                        onVerizonClick();
	                    }
	   			 }
	   			 // The row is selected and the click plays even after an activity is started.
	   			 mAppListView.setSelection(keyPosition);
	   			 mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
  			 }else{
     			 if(keyPosition >= mVerizonApps.size()){
     				return false;
     			 }
	   			 Intent intent = mVerizonApps.get(keyPosition).getIntent();
	   			 // A second-list row with a null intent gets no selection, launch or sound.
	   			 if(intent != null){
	   				mVzmAppListView.setSelection(keyPosition);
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
     * Wraps D-pad movement at the list ends: UP on row 0 selects the last row and DOWN on the last
     * row selects row 0, for example DOWN on row 4 of 5 selects row 0. The event still goes to
     * super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
           if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
	   		// With no selection, getSelectedItemPosition gives INVALID_POSITION (-1), so no wrap
	   		// happens.
	   		if( mAppListView.getVisibility() == View.VISIBLE && mAppListView.getSelectedItemPosition() == 0){
	   			mAppListView.setSelection(mAppListAdapter.getCount() - 1);
	   			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	   		}else if( mVzmAppListView.getVisibility() == View.VISIBLE && mVzmAppListView.getSelectedItemPosition() == 0){
	   			mVzmAppListView.setSelection(mVerizonListAdapter.getCount() - 1);
	   			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
	   		}
    	}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
   		if( mAppListView.getVisibility() == View.VISIBLE
   				&& mAppListView.getSelectedItemPosition() == (mAppListAdapter.getCount() - 1)){
   			mAppListView.setSelection(0);
   			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
   		}else if( mVzmAppListView.getVisibility() == View.VISIBLE
   				&& mVzmAppListView.getSelectedItemPosition() == (mVzmAppListView.getCount() - 1)){
   			mVzmAppListView.setSelection(0);
   			mAudioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
   		}
    	}
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Swaps to the second list and its title; the visibility set here steers later key and back
	 * handling.
	 */
	@Override
	public void onVerizonClick() {
		mAppListView.setVisibility(View.INVISIBLE);
		mAppListView.clearFocus();
		mVzmAppListView.setVisibility(View.VISIBLE);
		mVzmAppListView.setItemsCanFocus(true);
		mTitle.setText(getResources().getString(R.string.verizon_title));
	}
	
	@Override
	public void onBackPressed(){
   		// From the second list Back returns to the main list; from the main list it takes the
   		// normal back path.
   		if( mVzmAppListView.getVisibility() == View.VISIBLE){
   			 mVzmAppListView.setVisibility(View.INVISIBLE);
   			 mVzmAppListView.clearFocus();
   			 mAppListView.setVisibility(View.VISIBLE);
   			 mAppListView.setItemsCanFocus(true);
   			mTitle.setText(getResources().getString(R.string.mediacenter_title));
   		}else {
   			super.onBackPressed();
   		}
	}
	
}
