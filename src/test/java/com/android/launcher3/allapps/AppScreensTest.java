/*
 * Robolectric tests of the app screens: the tools grid, the carrier folder, the two media centers
 * and the all-apps list. Each screen is started directly and driven by key presses through Phone.
 * Helpers put fake launchable apps into LauncherApps before the activity is built. texts reads
 * each row's title view, or the row itself when it has none. A Global all_app_layout_type of 1
 * switches screens to their list layout, and ShadowBuild's type decides whether the SIM toolkit
 * shows.
 */
package com.android.launcher3.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.Phone;
import com.tim.flip2.launcher4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppScreensTest {
    private final Application mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Touch mode is off before any activity is built, so rows can take focus from the D-pad.
        Phone.keypad();
    }

    private <T extends Activity> T start(Class<T> cls) {
        // Builds, resumes and focuses the window in one step, so the keys pressed next reach the
        // screen.
        return Robolectric.buildActivity(cls).setup().windowFocusChanged(true).get();
    }

    private void install(String pkg, String label) {
        // Each fake app has a single activity named pkg.Main with the given label.
        Phone.install(mContext, pkg, pkg + ".Main", label);
    }

    private Intent nextStarted() {
        // Takes the next started intent off the application's queue, so each call sees a new
        // start, or null when nothing was started.
        return shadowOf(mContext).getNextStartedActivity();
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.line_icon_text);
            // Rows without a line_icon_text child, as in the ListView screens, are cast and read
            // as TextViews themselves.
            texts.add(((TextView) (title != null ? title : row)).getText().toString());
        }
        return texts;
    }

    private void installTools() {
        install("com.android.calendar", "Calendar");
        install("com.android.deskclock", "Clock");
        // The dialer gets two activities, voicemail and a Main one labelled Phone, so the tests
        // can see which of them Tools shows. com.example.other is an app Tools is expected to
        // leave out.
        Phone.install(mContext, "com.android.dialer", "com.android.voicemail.VVMMainActivity",
                "Voicemail");
        install("com.android.dialer", "Phone");
        install("com.android.stk", "SIM");
        install("com.android.settings", "Settings");
        install("com.example.other", "Other");
    }

    /** Tools on a phone of that build type, with the tools and one other app installed. */
    private ToolsNewActivity startTools(String buildType) {
        installTools();
        // Set before the activity is built, so the list it builds reflects this type.
        ShadowBuild.setType(buildType);
        return start(ToolsNewActivity.class);
    }

    @Test
    public void toolsListsItsPackagesInArrayOrderAndDigitsStartThem() {
        ToolsNewActivity tools = startTools("user");
        RecyclerView list = tools.findViewById(R.id.tools_apps_list);
        // The SIM toolkit is hidden on user builds, and of the dialer only its voicemail shows.
        assertEquals(List.of("Calendar", "Clock", "Media center", "Voicemail", "Settings"),
                texts(list));
        // Digits count entries from 1. 4 starts the fourth entry, the voicemail activity, and 3
        // starts the third, Media center, which is this app's own activity.
        Phone.press(tools, KeyEvent.KEYCODE_4);
        assertEquals("com.android.voicemail.VVMMainActivity",
                nextStarted().getComponent().getClassName());
        Phone.press(tools, KeyEvent.KEYCODE_3);
        assertEquals(NewMediaCenterActivity.class.getName(),
                nextStarted().getComponent().getClassName());
        // 9 is past the five entries, so nothing starts.
        Phone.press(tools, KeyEvent.KEYCODE_9);
        assertNull(nextStarted());
    }

    @Test
    public void toolsShowsTheSimToolkitOffUserBuilds() {
        // On userdebug, SIM appears between Voicemail and Settings.
        ToolsNewActivity tools = startTools("userdebug");
        assertEquals(List.of("Calendar", "Clock", "Media center", "Voicemail", "SIM", "Settings"),
                texts(tools.findViewById(R.id.tools_apps_list)));
    }

    @Test
    public void gridFocusWrapsByColumns() {
        ToolsNewActivity tools = startTools("user");
        RecyclerView list = tools.findViewById(R.id.tools_apps_list);
        // Five entries in three columns; the fifth has focus first.
        assertEquals(4, focusedPosition(list));
        // Each pair is a key and the position expected after it. Focus runs 4, 0, 4, 1, 3, 1, 2,
        // 0, 2, so RIGHT from the last entry wraps to 0 and LEFT from 0 wraps back to 4.
        int[][] moves = {
            {KeyEvent.KEYCODE_DPAD_RIGHT, 0}, {KeyEvent.KEYCODE_DPAD_LEFT, 4},
            {KeyEvent.KEYCODE_DPAD_UP, 1}, {KeyEvent.KEYCODE_DPAD_UP, 3},
            {KeyEvent.KEYCODE_DPAD_DOWN, 1}, {KeyEvent.KEYCODE_DPAD_RIGHT, 2},
            {KeyEvent.KEYCODE_DPAD_DOWN, 0}, {KeyEvent.KEYCODE_DPAD_UP, 2},
        };
        for (int[] move : moves) {
            Phone.press(tools, move[0]);
            assertEquals(move[1], focusedPosition(list));
        }
    }

    @Test
    public void listFocusWrapsAtBothEnds() {
        // Layout type 1 selects the list layout. It is set before the activity is built so that
        // the screen starts in that layout.
        Settings.Global.putInt(mContext.getContentResolver(), "all_app_layout_type", 1);
        ToolsNewActivity tools = startTools("user");
        RecyclerView list = tools.findViewById(R.id.tools_apps_list);
        // In the list layout the first entry has focus first, unlike the grid.
        assertEquals(0, focusedPosition(list));
        // UP from 0 wraps to the last entry, 4, and DOWN from there wraps to 0 before moving on
        // normally to 1.
        Phone.press(tools, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(4, focusedPosition(list));
        Phone.press(tools, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, focusedPosition(list));
        Phone.press(tools, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, focusedPosition(list));
    }

    private static int focusedPosition(RecyclerView list) {
        // The adapter position of the row holding focus, which is what the D-pad moves.
        return list.getChildAdapterPosition(list.getFocusedChild());
    }

    @Test
    public void claroFolderOpensItsLinksAndApps() {
        // Only SIM is installed. Entries 1 and 2 start view intents for web addresses and need no
        // installed app, while 3 starts the SIM app.
        install("com.android.stk", "SIM");
        ClaroFolderActivity claro = start(ClaroFolderActivity.class);
        // The rows of this screen have line_icon_text, so texts reads their labels without
        // numbers.
        assertEquals(List.of("Claro", "Mi Claro", "SIM"),
                texts(claro.findViewById(R.id.tools_apps_list)));
        Phone.press(claro, KeyEvent.KEYCODE_1);
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.carrier.example/personas/", link.getDataString());
        Phone.press(claro, KeyEvent.KEYCODE_2);
        assertEquals("https://account.carrier.example/login", nextStarted().getDataString());
        Phone.press(claro, KeyEvent.KEYCODE_3);
        assertEquals("com.android.stk", nextStarted().getComponent().getPackageName());
    }

    private void installMedia() {
        // Music appears in the first list, and the other two in the second list that entry 4
        // opens.
        install("com.android.music", "Music");
        install("com.vzw.hss.myverizon", "My Verizon");
        install("com.vcast.mediamanager", "Cloud");
    }

    @Test
    public void mediaCenterPicksRingtonesAndSwitchesToTheVerizonList() {
        installMedia();
        MediaCenterActivity media = start(MediaCenterActivity.class);
        ListView first = media.findViewById(R.id.mediacenter_apps_list);
        ListView verizon = media.findViewById(R.id.verizon_apps_list);
        // Rows in this ListView screen carry their number in the text. Ringtones and Notification
        // sounds come from the screen itself, not from installed apps.
        assertEquals(List.of("1. Music", "2. Ringtones", "3. Notification sounds",
                "4. Verizon Apps"), texts(first));
        // 2 and 3 open the ringtone picker, each with its own type extra.
        Phone.press(media, KeyEvent.KEYCODE_2);
        assertEquals(RingtoneManager.TYPE_RINGTONE,
                nextStarted().getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));
        Phone.press(media, KeyEvent.KEYCODE_3);
        assertEquals(RingtoneManager.TYPE_NOTIFICATION,
                nextStarted().getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1));

        // 4 hides the first list as INVISIBLE, not GONE, shows the second one and retitles the
        // screen.
        Phone.press(media, KeyEvent.KEYCODE_4);
        assertEquals(View.VISIBLE, verizon.getVisibility());
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals("Verizon Apps", ((TextView) media.findViewById(R.id.title)).getText());
        assertEquals(List.of("1. My Verizon", "2. Cloud"), texts(verizon));
        // Digits now index the second list, so 2 starts its second app.
        Phone.press(media, KeyEvent.KEYCODE_2);
        assertEquals("com.vcast.mediamanager", nextStarted().getComponent().getPackageName());
        // Each list keeps its own selection: 1 in the second list, and 3, the row that switched
        // lists, in the first.
        assertEquals(1, verizon.getSelectedItemPosition());
        assertEquals(3, first.getSelectedItemPosition());

        // The first BACK only returns to the first list. Only BACK on the first list finishes the
        // activity.
        Phone.press(media, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("Media center", ((TextView) media.findViewById(R.id.title)).getText());
        assertTrue(!media.isFinishing());
        Phone.press(media, KeyEvent.KEYCODE_BACK);
        assertTrue(media.isFinishing());
    }

    @Test
    @Config(qualifiers = "w240dp-h120dp")
    public void newMediaCenterDigitsReachRowsOffTheScreen() {
        Settings.Global.putInt(mContext.getContentResolver(), "all_app_layout_type", 1);
        installMedia();
        NewMediaCenterActivity media = start(NewMediaCenterActivity.class);
        RecyclerView first = media.findViewById(R.id.mediacenter_apps_list);
        assertNull(first.getLayoutManager().findViewByPosition(3));
        // 4 still switches lists although its row was never laid out.
        Phone.press(media, KeyEvent.KEYCODE_4);
        assertEquals(View.VISIBLE, media.findViewById(R.id.verizon_apps_list).getVisibility());
    }

    @Test
    public void newMediaCenterSwitchesToTheVerizonListAndBack() {
        installMedia();
        // In the default layout, these rows show labels without numbers.
        NewMediaCenterActivity media = start(NewMediaCenterActivity.class);
        RecyclerView first = media.findViewById(R.id.mediacenter_apps_list);
        RecyclerView verizon = media.findViewById(R.id.verizon_apps_list);
        assertEquals(List.of("Music", "Ringtones", "Notification sounds", "Verizon Apps"),
                texts(first));
        // No ringtone picker is installed, so its row starts nothing.
        Phone.press(media, KeyEvent.KEYCODE_2);
        assertNull(nextStarted());
        Phone.press(media, KeyEvent.KEYCODE_4);
        assertEquals(View.VISIBLE, verizon.getVisibility());
        // After the switch, 1 starts the first app of the second list.
        Phone.press(media, KeyEvent.KEYCODE_1);
        assertEquals("com.vzw.hss.myverizon", nextStarted().getComponent().getPackageName());
        Phone.press(media, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, first.getVisibility());
        // BACK restores the first list and hides the second as INVISIBLE.
        assertEquals(View.INVISIBLE, verizon.getVisibility());
    }

    @Test
    public void allAppsListIsSortedAndDigitsStartTheFirstNine() {
        // Sorting ignores case: alpha comes before Beta, although 'a' sorts after 'B' by code
        // point.
        install("com.example.zeta", "zeta");
        install("com.example.beta", "Beta");
        // One profile has no apps; the one after it is listed all the same.
        UserManager users = mContext.getSystemService(UserManager.class);
        shadowOf(users).addUserProfile(UserHandle.of(10));
        shadowOf(users).addUserProfile(UserHandle.of(11));
        // alpha is installed only in profile 11, yet it is listed first, so apps from every
        // profile are merged before sorting.
        Phone.install(mContext, UserHandle.of(11), "com.example.alpha", "com.example.alpha.Main",
                "alpha");
        AllAppsForTestActivity all = start(AllAppsForTestActivity.class);
        ListView list = all.findViewById(R.id.tools_apps_list);
        assertEquals(List.of("1. alpha", "2. Beta", "3. zeta"), texts(list));
        // 2 starts Beta, the second row, and 4 is past the three rows, so it starts nothing.
        Phone.press(all, KeyEvent.KEYCODE_2);
        assertEquals("com.example.beta", nextStarted().getComponent().getPackageName());
        Phone.press(all, KeyEvent.KEYCODE_4);
        assertNull(nextStarted());
        // UP lands on the last row, 2, and DOWN from there wraps back to 0.
        Phone.press(all, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, list.getSelectedItemPosition());
        Phone.press(all, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, list.getSelectedItemPosition());
    }
}
