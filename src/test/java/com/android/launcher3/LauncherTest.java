/*
 * Robolectric tests of the Launcher home screen and its app list, driven by key presses through
 * the Phone helpers. setUp turns off touch mode before each test so that D-pad keys move focus.
 * startLauncher builds the activity and gives its window focus. The tests check that the carrier
 * text follows SIM name updates, that the app list is sorted and remembers its focused row across
 * BACK, and the bit tests behind the adapter's view types.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.launcher3.allapps.AllAppsBaseAdapter;
import com.android.launcher3.allapps.ToolsNewActivity;
import com.tim.flip2.launcher4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Phone.keypad();
    }

    static Launcher startLauncher() {
        // setup runs the activity through create, start and resume. windowFocusChanged(true) then
        // gives the window the focus a shown screen would have.
        return Robolectric.buildActivity(Launcher.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void homeShowsTheCarrierNameAfterASubscriptionChange() {
        Launcher launcher = startLauncher();
        TextView carrier = launcher.findViewById(R.id.carrier_text);
        // setCarrier idles the main looper, so the text is already updated when it is read.
        Phone.setCarrier(mContext, "Orange");
        assertEquals("Orange", carrier.getText().toString());
        Phone.setCarrier(mContext, "中国移动");
        // The second name is not shown as given: the test expects the app's own string resource in
        // its place.
        assertEquals(mContext.getString(R.string.china_mobile), carrier.getText().toString());
        assertEquals("Shortcuts", launcher.getMenuBar().getLeftLabel().toString());
    }

    @Test
    public void appListShowsEveryAppSortedAndTheCenterKeyStartsTheFocusedOne() {
        // The app's own launchable activities go into LauncherApps next to the two fake apps, so
        // they appear in the list as well.
        Phone.installOwnActivities(mContext);
        Phone.install(mContext, "com.example.zeta", "com.example.zeta.Main", "zeta");
        Phone.install(mContext, "com.example.beta", "com.example.beta.Main", "Beta");
        Launcher launcher = startLauncher();

        // On the home screen the center key opens the app list.
        Phone.press(launcher, KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView list = launcher.findViewById(R.id.apps_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.line_icon_text))
                    .getText().toString());
        }
        assertEquals(List.of("All apps", "Beta", "Claro folder", "Media center", "Media center",
                "Tools", "zeta"), titles);
        // Ranks count from 1, so the first row shows "1".
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.icon_rank))
                .getText().toString());

        // Five DOWN presses from row 0 reach position 5, which in the sorted titles above is
        // Tools.
        for (int i = 0; i < 5; i++) {
            Phone.press(launcher, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(5, launcher.getDeviceProfile().allAppsLineFocusedPosition);
        Phone.press(launcher, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(mContext).getNextStartedActivity();
        // Pressing the center key on Tools starts ToolsNewActivity.
        assertEquals(ToolsNewActivity.class.getName(), started.getComponent().getClassName());

        // BACK returns home; the list opens again on the row that had focus.
        Phone.press(launcher, KeyEvent.KEYCODE_BACK);
        // The center soft key reading Menu shows that the home screen is back.
        assertEquals("Menu", launcher.getMenuBar().getCenterLabel().toString());
        Phone.press(launcher, KeyEvent.KEYCODE_DPAD_CENTER);
        // The same list view is checked again, and position 5 holds focus once more.
        assertTrue(list.findViewHolderForAdapterPosition(5).itemView.hasFocus());
    }

    @Test
    public void viewTypeMasks() {
        // Icon types 2 and 4 pass and 8 fails; divider types 32 and 64 pass and 2 fails. The two
        // groups do not overlap on these values.
        assertTrue(AllAppsBaseAdapter.isIconViewType(2));
        assertTrue(AllAppsBaseAdapter.isIconViewType(4));
        assertTrue(!AllAppsBaseAdapter.isIconViewType(8));
        assertTrue(AllAppsBaseAdapter.isDividerViewType(32));
        assertTrue(AllAppsBaseAdapter.isDividerViewType(64));
        assertTrue(!AllAppsBaseAdapter.isDividerViewType(2));
    }
}
