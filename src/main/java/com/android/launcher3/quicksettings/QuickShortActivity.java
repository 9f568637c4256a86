/*
 * Lets the user pick which quick-settings tiles that are currently off should be turned on.
 * onCreate sets up a full-screen window, shows only the checkboxes whose stored preference is off,
 * and collects them into mCurrentCheckList. The soft left key checks or unchecks every listed box,
 * and the soft right key writes the listed choices to the preferences and closes with RESULT_OK.
 * The menu bar labels are refreshed after clicks, up or down key releases and the select-all
 * toggle, and submit also adjusts the static cellular flag and index on QSTileLayout.
 */
package com.android.launcher3.quicksettings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.MenuBar;

import com.android.launcher3.Utilities;
import com.tim.flip2.launcher4.R;

import java.util.ArrayList;

public class QuickShortActivity extends android.app.MenuBarActivity {
    private CheckBox wifi, bluetooth, airplane, cellular, volume, location;
    private SharedPreferences mSharedPrefs;
    /**
     * Checkboxes of tiles that are currently off, in the order Wi-Fi, Bluetooth, Airplane,
     * CellularData, Volume, Location; every bulk action and submit work only on this list.
     */
    private ArrayList<CheckBox> mCurrentCheckList = new ArrayList<CheckBox>();
    private LinearLayout linearlayout;
    private MenuBar mMenuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.requestFeature(14);
        setContentView(R.layout.quickshortactivity);
        mSharedPrefs = Utilities.getPrefs(this);
        setupViews();
        initUIChecked();
    }

    private void setupViews() {
        mMenuBar = getMenuBar();
        wifi = (CheckBox) findViewById(R.id.wifi);
        bluetooth = (CheckBox) findViewById(R.id.bluetooth);
        airplane = (CheckBox) findViewById(R.id.airplane);
        cellular = (CheckBox) findViewById(R.id.cellular);
        volume = (CheckBox) findViewById(R.id.volume);
        location = (CheckBox) findViewById(R.id.location);

        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
    }

    /**
     * A tile whose preference is on, or was never set, has its box hidden and left out of the
     * list, so the screen offers only tiles not yet shown. The first listed box gets focus, and
     * the menu bar starts with the select-all labels.
     */
    private void initUIChecked() {
        wifi.setVisibility(QuickShortUtil.getQuickShortSp("Wi-Fi", mSharedPrefs) ? View.GONE
                : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("Wi-Fi", mSharedPrefs)) mCurrentCheckList.add(wifi);
        bluetooth
                .setVisibility(QuickShortUtil.getQuickShortSp("Bluetooth", mSharedPrefs) ? View
                        .GONE : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("Bluetooth", mSharedPrefs)) mCurrentCheckList
                .add(bluetooth);
        airplane
                .setVisibility(QuickShortUtil.getQuickShortSp("Airplane", mSharedPrefs) ? View.GONE
                        : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("Airplane", mSharedPrefs)) mCurrentCheckList
                .add(airplane);
        cellular
                .setVisibility(QuickShortUtil
                        .getQuickShortSp("CellularData", mSharedPrefs) ? View.GONE
                        : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("CellularData", mSharedPrefs)) mCurrentCheckList
                .add(cellular);
        volume.setVisibility(QuickShortUtil.getQuickShortSp("Volume", mSharedPrefs) ? View.GONE
                : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("Volume", mSharedPrefs)) mCurrentCheckList.add(volume);
        location
                .setVisibility(QuickShortUtil.getQuickShortSp("Location", mSharedPrefs) ? View.GONE
                        : View.VISIBLE);
        if (!QuickShortUtil.getQuickShortSp("Location", mSharedPrefs)) mCurrentCheckList
                .add(location);
        mCurrentCheckList.get(0).requestFocus();
        refreshMenuBar(null);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Toggles the whole list: if every listed box is checked all are cleared, otherwise
            // all are checked; the labels then follow the focused box.
            case KeyEvent.KEYCODE_SOFT_LEFT:
                if (isAllCheckSelected()) {
                    deselectAll();
                } else {
                    selectAll();
                }
                final View focusView = linearlayout.getFocusedChild();
                if (focusView != null) {
                    refreshMenuBar(focusView);
                }
                break;
            // Saves the choices first, then closes the screen.
            case KeyEvent.KEYCODE_SOFT_RIGHT:
                submit();
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void submit() {
        int quickcount = 0;
        // Each listed box writes its own state, so boxes left unchecked stay off and tiles that
        // were already on are not touched.
        for (CheckBox c : mCurrentCheckList) {
            // Only the tiles checked before the cellular tile are counted
            if (c == wifi) {
                QuickShortUtil.setQuickShortSp("Wi-Fi", wifi.isChecked(), mSharedPrefs);
                if (wifi.isChecked()) quickcount++;
            } else if (c == bluetooth) {
                QuickShortUtil.setQuickShortSp("Bluetooth", bluetooth.isChecked(), mSharedPrefs);
                if (bluetooth.isChecked()) quickcount++;
            } else if (c == airplane) {
                QuickShortUtil.setQuickShortSp("Airplane", airplane.isChecked(), mSharedPrefs);
                if (airplane.isChecked()) quickcount++;
            } else if (c == cellular) {
                QSTileLayout.isCellularDataAvailable = true;
                QuickShortUtil
                        .setQuickShortSp("CellularData", cellular.isChecked(), mSharedPrefs);
            } else if (c == volume) {
                QuickShortUtil.setQuickShortSp("Volume", volume.isChecked(), mSharedPrefs);
            } else if (c == location) {
                QuickShortUtil.setQuickShortSp("Location", location.isChecked(), mSharedPrefs);
            }
        }
        // Shifts the cellular index by the tiles checked before it. For example, index 1 with
        // Wi-Fi and Airplane checked becomes 3.
        QSTileLayout.mCellularDataPosition = QSTileLayout.mCellularDataPosition + quickcount;
        // If every listed box is checked, all six tiles end up on, so CellularData sits after
        // Wi-Fi, Bluetooth and Airplane at index 3, replacing the shifted value.
        if (isAllCheckSelected()) {
            QSTileLayout.mCellularDataPosition = 3;
            QSTileLayout.isCellularDataAvailable = true;
        }
        setResult(RESULT_OK);
    }

    /**
     * True when every listed box is checked, and also when the list is empty.
     */
    private boolean isAllCheckSelected() {
        boolean flag = true;
        for (CheckBox c : mCurrentCheckList) {
            if (!c.isChecked()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    private void deselectAll() {
        for (CheckBox c : mCurrentCheckList) {
            c.setChecked(false);
        }
    }

    private void selectAll() {
        for (CheckBox c : mCurrentCheckList) {
            c.setChecked(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // When up or down is released, the labels are refreshed for the box that has focus; other
        // keys and key presses pass through unchanged.
        if (action == KeyEvent.ACTION_UP) {
            View focusView = linearlayout.getFocusedChild();
            if (focusView != null) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        refreshMenuBar(focusView);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        refreshMenuBar(focusView);
                        break;
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Refreshes the labels for the clicked box so the center label matches its new state.
     */
    public void onCheckboxClicked(View view) {
        refreshMenuBar(view);
    }

    /**
     * null gives the starting labels. For a checkbox, the left label offers deselect-all only when
     * every listed box is checked, and the center label offers the opposite of that box's state;
     * any other view leaves the bar as it is.
     */
    private void refreshMenuBar(View view) {
        if (view == null) {
            mMenuBar.updateMenuBar(getString(R.string.select_all),
                    getString(R.string.select),
                    getString(R.string.option_menu_add),
                    null);
            return;
        }
        if (view instanceof CheckBox) {
            CheckBox ic = (CheckBox) view;
            String menu = isAllCheckSelected() ? getString(R.string.deselect_all) : getString(R.string.select_all);
            if (ic.isChecked()) {
                mMenuBar.updateMenuBar(menu,
                        getString(R.string.deselect),
                        getString(R.string.option_menu_add),
                        null);
            }else {
                mMenuBar.updateMenuBar(menu,
                        getString(R.string.select),
                        getString(R.string.option_menu_add),
                        null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
