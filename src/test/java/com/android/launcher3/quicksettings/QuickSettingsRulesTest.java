/*
 * Checks three parts of the quick-settings logic without opening the panel. The first is the full
 * and empty tests over the six tile flags in the shared preferences. The second is how saving the
 * add screen updates the static cellular-data position along with those flags. The third is which
 * broadcasts the network controller passes on to its callbacks. Results are read back from the
 * preferences, the static field and lists that the callbacks fill.
 */
package com.android.launcher3.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.android.launcher3.Phone;
import com.android.launcher3.Utilities;
import com.android.launcher3.quicksettings.controller.NetworkControllerImpl;
import com.tim.flip2.launcher4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSettingsRulesTest {
    /**
     * Each test runs with a fresh Robolectric application, so these preferences start with no
     * stored flags.
     */
    private final Application mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = Utilities.getPrefs(mContext);

    @Test
    public void fullAndEmptyNeedAllSixFlags() {
        // With nothing stored, every flag reads as enabled, so the set counts as full.
        assertTrue(QuickShortUtil.isFull(mPrefs));
        assertFalse(QuickShortUtil.isEmpty(mPrefs));
        QuickShortUtil.setQuickShortSp("Location", false, mPrefs);
        assertFalse(QuickShortUtil.isFull(mPrefs));
        for (String tile : new String[] {"Wi-Fi", "Bluetooth", "Airplane", "CellularData"}) {
            QuickShortUtil.setQuickShortSp(tile, false, mPrefs);
        }
        // Five of six flags cleared is still not empty; isEmpty needs every flag off, just as
        // isFull needs every flag on.
        assertFalse(QuickShortUtil.isEmpty(mPrefs));
        QuickShortUtil.setQuickShortSp("Volume", false, mPrefs);
        assertTrue(QuickShortUtil.isEmpty(mPrefs));
    }

    @Test
    public void savingShiftsTheCellularPositionByTheTilesCheckedBeforeIt() {
        // Wi-Fi, Airplane and Volume start removed, while the other three keep their enabled
        // default.
        mPrefs.edit().putBoolean("Wi-Fi", false).putBoolean("Airplane", false)
                .putBoolean("Volume", false).apply();
        // The position is a static field, so each part sets its own starting value.
        QSTileLayout.mCellularDataPosition = 1;
        Phone.keypad();
        // Giving the window focus lets the soft-key presses below reach the screen.
        QuickShortActivity add = Robolectric.buildActivity(QuickShortActivity.class).setup()
                .windowFocusChanged(true).get();
        // Wi-Fi and Volume are checked and Airplane is left unchecked before the right soft key
        // saves.
        add.findViewById(R.id.wifi).performClick();
        add.findViewById(R.id.volume).performClick();
        Phone.press(add, KeyEvent.KEYCODE_SOFT_RIGHT);
        // Of Wi-Fi and Airplane, listed before it, only the checked Wi-Fi moves it.
        assertEquals(2, QSTileLayout.mCellularDataPosition);
        assertTrue(mPrefs.getBoolean("Wi-Fi", false));
        assertFalse(mPrefs.getBoolean("Airplane", true));
        assertTrue(mPrefs.getBoolean("Volume", false));

        // This part starts from Wi-Fi and cellular data removed, with Airplane still off from the
        // first part.
        mPrefs.edit().putBoolean("Wi-Fi", false).putBoolean("CellularData", false).apply();
        QSTileLayout.mCellularDataPosition = 0;
        add = Robolectric.buildActivity(QuickShortActivity.class).setup()
                .windowFocusChanged(true).get();
        // The left soft key checks every shown box, then the right key saves.
        Phone.press(add, KeyEvent.KEYCODE_SOFT_LEFT);
        // Cellular data is itself being added here; the asserted 3 counts the three tiles before
        // it, whereas shifting 0 by the two newly checked Wi-Fi and Airplane would give only 2.
        Phone.press(add, KeyEvent.KEYCODE_SOFT_RIGHT);
        // All six enabled: cellular data is the fourth tile.
        assertEquals(3, QSTileLayout.mCellularDataPosition);
        assertTrue(QuickShortUtil.isFull(mPrefs));
    }

    @Test
    public void controllerForwardsSettledWifiStatesAndReadySimStates() {
        // Callbacks are posted on the main looper, which send idles after each broadcast.
        NetworkControllerImpl controller = new NetworkControllerImpl(mContext,
                Looper.getMainLooper());
        List<Integer> wifiStates = new ArrayList<>();
        List<Boolean> ready = new ArrayList<>();
        List<String> simStates = new ArrayList<>();
        controller.setWifiCallback(wifiStates::add);
        controller.setCellularDataCallback(ready::add);
        controller.setSimStateChangeCallback(simStates::add);
        // States 0 to 4 are disabling, disabled, enabling, enabled and unknown; only the settled
        // disabled and enabled states reach the callback, in that order.
        for (int state = 0; state <= 4; state++) {
            send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, state));
        }
        assertEquals(List.of(WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_ENABLED),
                wifiStates);

        // The TelephonyManager reports an absent SIM, which decides readiness wherever the
        // broadcast carries no state string.
        shadowOf(mContext.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // LOADED, IMSI and READY count as ready and ABSENT does not, while a null extra follows
        // the absent SIM reported above; the raw string, null included, goes to the SIM-state
        // callback.
        for (String state : new String[] {"LOADED", "IMSI", "READY", "ABSENT", null}) {
            send(new Intent(Intent.ACTION_SIM_STATE_CHANGED).putExtra("ss", state));
        }
        assertEquals(List.of(true, true, true, false, false), ready);
        assertEquals(java.util.Arrays.asList("LOADED", "IMSI", "READY", "ABSENT", null),
                simStates);
        shadowOf(mContext.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // With no extra at all and the TelephonyManager now reporting READY, the sixth entry is
        // true.
        send(new Intent(Intent.ACTION_SIM_STATE_CHANGED));
        assertTrue(ready.get(5));
    }

    /**
     * Robolectric delivers broadcasts through the paused main looper, so idling it runs the
     * receivers before the caller asserts.
     */
    private void send(Intent intent) {
        mContext.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

}
