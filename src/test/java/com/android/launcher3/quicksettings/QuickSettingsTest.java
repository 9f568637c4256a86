/*
 * Drives the launcher's quick-settings panel end to end under Robolectric. Each test opens the
 * panel with the left soft key, then presses keys and reads the tiles, soft-key labels and icons.
 * Tiles are found by label among the children of main_content, each with an icon at index 0 and a
 * label at index 1. A tile counts as on when its icon's centre pixel is not the grey off colour.
 * System state is set through shadows and settings, and changes made outside the panel arrive as
 * broadcasts delivered by idling the main looper.
 */
package com.android.launcher3.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.Launcher;
import com.android.launcher3.Phone;
import com.android.launcher3.Utilities;
import com.tim.flip2.launcher4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode draws real pixels into bitmaps, which shownOn needs to tell the grey icon
 * from a coloured one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickSettingsTest {
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = Utilities.getPrefs(mContext);
    /**
     * Kept so that a test can send the launcher a new intent after the panel is open.
     */
    private ActivityController<Launcher> mController;
    private Launcher mLauncher;

    @Before
    public void setUp() {
        Phone.keypad();
        // Any AsyncTask work runs at once on the calling thread, so its results are in place
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These are static fields, so every test sets them here to the same start.
        QSTileLayout.isCellularDataAvailable = false;
        QSTileLayout.mCellularDataPosition = 0;
    }

    /** Starts the launcher and opens its panel with the left soft key. */
    private void openPanel() {
        // Giving the window focus lets the key presses below reach the focused views.
        mController = Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true);
        mLauncher = mController.get();
        press(KeyEvent.KEYCODE_SOFT_LEFT);
    }

    private void press(int keyCode) {
        Phone.press(mLauncher, keyCode);
    }

    /**
     * Looked up on every call, so the helpers see the current children after a removal or a page
     * turn.
     */
    private ViewGroup tiles() {
        return mLauncher.findViewById(R.id.main_content);
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles().getChildCount(); i++) {
            // Child 1 of each tile is its label; child 0, the icon, is what shownOn reads.
            labels.add(((TextView) ((ViewGroup) tiles().getChildAt(i)).getChildAt(1))
                    .getText().toString());
        }
        return labels;
    }

    private View tile(String label) {
        // A label that is not shown gives index -1, and getChildAt returns null for that, so
        // callers fail on null rather than act on the wrong tile.
        return tiles().getChildAt(labels().indexOf(label));
    }

    /** Focuses the tile and presses the centre key on it. */
    private void click(String label) {
        // The centre key acts on the focused tile, so focus comes first.
        tile(label).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** The placeholder icons are grey while off and coloured while on. */
    private boolean shownOn(String label) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) ((ViewGroup) tile(label)).getChildAt(0))
                .getDrawable()).getBitmap();
        // Only the exact grey rgb(150, 150, 150) at the centre pixel counts as off; any other
        // colour there counts as on.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2) != Color.rgb(150, 150, 150);
    }

    private void broadcast(Intent intent) {
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every tile's label in panel order; the preference keys differ, for example "Airplane" and
     * "CellularData".
     */
    private static final List<String> ALL = List.of("Wi-Fi", "Bluetooth", "Airplane mode",
            "Cellular data", "Volume", "Location");

    @Test
    public void panelShowsTheEnabledTilesInFixedOrder() {
        // With Bluetooth removed, five tiles fit on one page, so the page indicator stays hidden.
        mPrefs.edit().putBoolean("Bluetooth", false).apply();
        openPanel();
        assertEquals(List.of("Wi-Fi", "Airplane mode", "Cellular data", "Volume", "Location"),
                labels());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.shortcut).getVisibility());
        assertEquals(View.GONE, mLauncher.findViewById(R.id.indicator).getVisibility());
        // Each tile's tag is its index on the current page.
        assertEquals(List.of(0, 1, 2, 3, 4), tags());
        // Focus starts on the first tile, and the container's title follows it.
        assertEquals("Wi-Fi", ((QuickSettingsContainer) mLauncher.findViewById(
                R.id.quick_settings)).getCurrentTitle());
        // These are the soft keys from left to right; they become blank, blank, Add once no tile
        // is left.
        assertEquals(List.of("Delete", "Select", "Add"), softKeys());
    }

    private List<Object> tags() {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < tiles().getChildCount(); i++) {
            tags.add(tiles().getChildAt(i).getTag());
        }
        return tags;
    }

    private List<String> softKeys() {
        return List.of(mLauncher.getMenuBar().getLeftLabel().toString(),
                mLauncher.getMenuBar().getCenterLabel().toString(),
                mLauncher.getMenuBar().getRightLabel().toString());
    }

    @Test
    public void simpleModeShowsTwoPagesThatTurnAtTheEnds() {
        // Simple mode splits the six tiles into pages of four and two, with tags counted from 0 on
        // each page.
        Settings.Secure.putInt(mContext.getContentResolver(), "def_simple_mode", 1);
        openPanel();
        assertEquals(ALL.subList(0, 4), labels());
        assertEquals(List.of(0, 1, 2, 3), tags());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.GONE, mLauncher.findViewById(R.id.indicator2).getVisibility());
        // From Wi-Fi, three presses reach Cellular data, the last tile on the page, and the fourth
        // goes past it.
        for (int i = 0; i < 4; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Past the last tile: the other page, focus on its last tile.
        assertEquals(ALL.subList(4, 6), labels());
        assertEquals(List.of(0, 1), tags());
        assertTrue(tile("Location").isFocused());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.indicator2).getVisibility());
        // The first press moves from Location to Volume; the second goes past the page's first
        // tile.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_UP);
        // Past the first tile: the other page, focus on its first tile.
        assertEquals(ALL.subList(0, 4), labels());
        assertTrue(tile("Wi-Fi").isFocused());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.indicator).getVisibility());

        // Removing a tile moves Volume up to the first page; the single page does not turn.
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        // Removing Wi-Fi moves focus to Bluetooth, so the second press removes Bluetooth, leaving
        // four tiles on a single page with no indicator.
        assertEquals(List.of("Airplane mode", "Cellular data", "Volume", "Location"), labels());
        assertEquals(View.GONE, mLauncher.findViewById(R.id.indicator).getVisibility());
        // Pressing up from the first tile of a single page keeps the same tiles.
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(List.of("Airplane mode", "Cellular data", "Volume", "Location"), labels());
    }

    @Test
    public void wifiTileSwitchesWifiAndFollowsSettledStates() {
        WifiManager wifi = mContext.getSystemService(WifiManager.class);
        // The shadow WifiManager applies this at once, so the panel opens with Wi-Fi shown on.
        wifi.setWifiEnabled(true);
        openPanel();
        assertTrue(shownOn("Wi-Fi"));
        click("Wi-Fi");
        // The click switches Wi-Fi off and greys the icon without waiting for a broadcast.
        assertFalse(wifi.isWifiEnabled());
        assertFalse(shownOn("Wi-Fi"));
        Intent state = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // ENABLING is a passing state and leaves the icon grey; putExtra replaces the state on the
        // reused intent.
        broadcast(state.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        assertFalse(shownOn("Wi-Fi"));
        // ENABLED is a settled state, so the icon follows it.
        broadcast(state.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertTrue(shownOn("Wi-Fi"));
    }

    @Test
    public void bluetoothTileSwitchesTheAdapterOrWarnsWhenMemoryIsLow() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        openPanel();
        click("Bluetooth");
        assertTrue(adapter.isEnabled());
        assertTrue(shownOn("Bluetooth"));
        // The broadcast alone turns the icon grey; the panel follows the state in the extra.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertFalse(shownOn("Bluetooth"));

        // When the memory info reports low memory, the click shows a warning dialog instead, and
        // the icon stays grey.
        android.app.ActivityManager.MemoryInfo low = new android.app.ActivityManager.MemoryInfo();
        low.lowMemory = true;
        shadowOf(mContext.getSystemService(android.app.ActivityManager.class)).setMemoryInfo(low);
        click("Bluetooth");
        assertFalse(shownOn("Bluetooth"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Pressing OK dismisses the warning.
        clickOnText(warning, R.string.okay);
        assertFalse(warning.isShowing());
    }

    @Test
    public void airplaneTileAsksFirstKeepsDontShowAgainAndFollowsTheMode() {
        openPanel();
        // The first click asks in a dialog and does not switch the tile yet.
        click("Airplane mode");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shownOn("Airplane mode"));
        ((CheckBox) dialog.findViewById(R.id.not_show_again)).setChecked(true);
        // Confirming with the box checked switches airplane mode on and stores 1 in the global
        // don't-show setting.
        clickOnText(dialog, R.string.airplane_mode_turn_on);
        assertFalse(dialog.isShowing());
        assertTrue(shownOn("Airplane mode"));
        assertEquals(1, Settings.Global.getInt(mContext.getContentResolver(),
                "dont_show_dialog_again", 0));

        // Turning the mode off in the settings and broadcasting the change greys the icon.
        Settings.Global.putInt(mContext.getContentResolver(), "airplane_mode_on", 0);
        broadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        assertFalse(shownOn("Airplane mode"));
        click("Airplane mode");
        assertTrue(shownOn("Airplane mode"));
        // getLatestDialog still returns the dismissed first dialog, so its not showing means the
        // second click opened no new one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void airplaneDialogClosesWithThePanelAndEmergencyCallbackModeBlocksTheTile() {
        openPanel();
        click("Airplane mode");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The home key closes the panel, and the dialog with it.
        mController.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        // The home intent closes the panel; idling runs any work that closing posted, so the
        // dialog's state is final.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // With this system property true, the tile starts the notice activity instead of
        // switching.
        ShadowSystemProperties.override("ril.cdma.inecmmode", "true");
        // The left soft key opens the panel again after the home key closed it.
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        click("Airplane mode");
        ShadowActivity.IntentForResult notice =
                shadowOf(mLauncher).getNextStartedActivityForResult();
        assertEquals("android.telephony.action.SHOW_NOTICE_ECM_BLOCK_OTHERS",
                notice.intent.getAction());
        assertFalse(shownOn("Airplane mode"));
    }

    @Test
    public void cellularDataTileNeedsAReadySimAndSwitchesMobileData() {
        TelephonyManager telephony = mContext.getSystemService(TelephonyManager.class);
        // With an absent SIM and mobile data off, the tile is dimmed to 0.4 alpha and a click
        // leaves data off.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setDataEnabled(false);
        openPanel();
        assertEquals(0.4f, tile("Cellular data").getAlpha(), 0.01);
        click("Cellular data");
        assertFalse(telephony.isDataEnabled());

        Intent sim = new Intent(Intent.ACTION_SIM_STATE_CHANGED);
        // A LOADED state in the broadcast makes the tile usable at full alpha, even though the
        // shadow still reports an absent SIM.
        broadcast(sim.putExtra("ss", "LOADED"));
        assertEquals(1f, tile("Cellular data").getAlpha(), 0.01);
        click("Cellular data");
        assertTrue(telephony.isDataEnabled());
        assertTrue(shownOn("Cellular data"));

        // Switched off elsewhere: the panel shows it when it opens again.
        shadowOf(telephony).setDataEnabled(false);
        // Back closes the panel and the left soft key reopens it, which reads mobile data again.
        press(KeyEvent.KEYCODE_BACK);
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        assertFalse(shownOn("Cellular data"));

        // ABSENT in the broadcast dims the tile again; putExtra replaces the earlier state on the
        // reused intent.
        broadcast(sim.putExtra("ss", "ABSENT"));
        assertEquals(0.4f, tile("Cellular data").getAlpha(), 0.01);
    }

    @Test
    public void volumeTileSwitchesTheRingerAndFollowsItsChanges() {
        AudioManager audio = mContext.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openPanel();
        assertTrue(shownOn("Volume"));
        // A click from the normal ringer mode sets it to silent.
        click("Volume");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(shownOn("Volume"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The panel shows a ringer change made outside it once the ringer broadcast arrives.
        broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        assertTrue(shownOn("Volume"));
    }

    @Test
    public void locationTileSwitchesLocationAndFollowsModeChanges() {
        LocationManager location = mContext.getSystemService(LocationManager.class);
        // Location starts off for the current user, so the icon starts grey.
        location.setLocationEnabledForUser(false, Process.myUserHandle());
        openPanel();
        assertFalse(shownOn("Location"));
        click("Location");
        assertTrue(location.isLocationEnabled());
        assertTrue(shownOn("Location"));
        location.setLocationEnabledForUser(false, Process.myUserHandle());
        // The mode-changed broadcast makes the panel read the location setting again.
        broadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        assertFalse(shownOn("Location"));
    }

    @Test
    public void leftSoftKeyRemovesTheFocusedTileUntilNoneIsLeft() {
        openPanel();
        // The left key removes the focused tile: its preference flag becomes false, a toast names
        // it and focus moves to the next tile.
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        assertFalse(mPrefs.getBoolean("Wi-Fi", true));
        assertEquals(ALL.subList(1, 6), labels());
        assertEquals("Wi-Fi removed", ShadowToast.getTextOfLatestToast());
        assertTrue(tile("Bluetooth").isFocused());
        // Five more presses remove Bluetooth through Location, leaving no tile.
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_SOFT_LEFT);
        }
        assertEquals(List.of(), labels());
        assertEquals(View.VISIBLE, mLauncher.findViewById(R.id.no_shortcut).getVisibility());
        assertEquals(List.of("", "", "Add"), softKeys());
        // The latest toast still reads the same, so this press with no tiles left shows no toast
        // with any other text.
        press(KeyEvent.KEYCODE_SOFT_LEFT);
        assertEquals("Location removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightSoftKeyAddsRemovedTilesBack() {
        // With Wi-Fi and Volume removed, the add screen offers only those two.
        mPrefs.edit().putBoolean("Wi-Fi", false).putBoolean("Volume", false).apply();
        openPanel();
        // The right soft key starts the add screen for a result rather than changing the panel
        // itself.
        press(KeyEvent.KEYCODE_SOFT_RIGHT);
        ShadowActivity.IntentForResult request =
                shadowOf(mLauncher).getNextStartedActivityForResult();
        assertEquals(QuickShortActivity.class.getName(),
                request.intent.getComponent().getClassName());

        // The screen is built from the launcher's own request intent.
        QuickShortActivity add = Robolectric.buildActivity(QuickShortActivity.class,
                request.intent).setup().windowFocusChanged(true).get();
        // Only the boxes for removed tiles are visible, in layout order.
        assertEquals(List.of(R.id.wifi, R.id.volume), shownBoxes(add));
        assertEquals("Select all", add.getMenuBar().getLeftLabel().toString());
        // The left key switches between checking all shown boxes and unchecking them, and its
        // label flips to match.
        Phone.press(add, KeyEvent.KEYCODE_SOFT_LEFT);
        assertTrue(((CheckBox) add.findViewById(R.id.volume)).isChecked());
        assertEquals("Deselect all", add.getMenuBar().getLeftLabel().toString());
        Phone.press(add, KeyEvent.KEYCODE_SOFT_LEFT);
        assertFalse(((CheckBox) add.findViewById(R.id.wifi)).isChecked());
        // Clicking Volume checks it, and the centre label then offers to undo that.
        add.findViewById(R.id.volume).performClick();
        assertEquals("Deselect", add.getMenuBar().getCenterLabel().toString());
        // The right key finishes the screen with RESULT_OK.
        Phone.press(add, KeyEvent.KEYCODE_SOFT_RIGHT);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The add screen was built apart from the launcher, so its result is handed over by hand;
        // the panel then shows Volume again but not Wi-Fi.
        shadowOf(mLauncher).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(List.of("Bluetooth", "Airplane mode", "Cellular data", "Volume",
                "Location"), labels());
        assertEquals("Add", mLauncher.getMenuBar().getRightLabel().toString());
    }

    /** Presses the dialog's button that shows the text. */
    private void clickOnText(Dialog dialog, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text case-insensitively and by containment, so any view whose
        // text contains the string is found.
        dialog.getWindow().getDecorView().findViewsWithText(found, mContext.getString(textId),
                View.FIND_VIEWS_WITH_TEXT);
        // This throws if no view shows the text; idling afterwards runs whatever the click posted.
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Integer> shownBoxes(Activity activity) {
        List<Integer> shown = new ArrayList<>();
        ViewGroup boxes = activity.findViewById(R.id.linearlayout);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            // Hidden boxes stand for tiles already in the panel, so only visible ones are
            // collected.
            if (boxes.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(boxes.getChildAt(i).getId());
            }
        }
        return shown;
    }
}
