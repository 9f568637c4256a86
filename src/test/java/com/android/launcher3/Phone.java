package com.android.launcher3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IncrementalStatesInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.MenuBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start command (see README): runs an activity of this app on Robolectric's stand-in phone,
 * presses keys and shows the screen. The tests share its helpers.
 * -Dapps=pkg[/activity],...  installs apps (and activities the app looks up) besides its own
 * -Dactivity=class           starts it instead of the Launcher
 * -Dcarrier=name             a ready SIM that reports this network name
 * -Dsimple=1                 simple mode (Settings.Secure def_simple_mode)
 * -Dlayout=1                 list layout of the app screens (Settings.Global all_app_layout_type)
 * -Dkeys=KEY,...             KeyEvent names without KEYCODE_: DPAD_DOWN, DPAD_CENTER, SOFT_LEFT, 5
 * -Dshot=file.png            where the picture of the screen goes (target/screen.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w240dp-h320dp-hdpi")
public class Phone {
    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private final Deque<ShadowActivity.IntentForResult> mRequests = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        keypad();
        installOwnActivities(context);
        for (String app : System.getProperty("apps", "").split(",")) {
            if (!app.isEmpty()) {
                String[] parts = app.split("/");
                // Also on the package manager, for activities that the app looks up by name.
                shadowOf(context.getPackageManager()).addOrUpdateActivity(install(context,
                        parts[0], parts.length > 1 ? parts[1] : parts[0] + ".Main",
                        parts[0].substring(parts[0].lastIndexOf('.') + 1)).getActivityInfo());
            }
        }
        Settings.Secure.putInt(context.getContentResolver(), "def_simple_mode",
                Integer.getInteger("simple", 0));
        Settings.Global.putInt(context.getContentResolver(), "all_app_layout_type",
                Integer.getInteger("layout", 0));
        if (System.getProperty("carrier") != null) {
            setCarrier(context, System.getProperty("carrier"));
        }
        start(new Intent().setClassName(context,
                System.getProperty("activity", Launcher.class.getName())), -1);
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                System.out.println("> " + key);
                press(top(), KeyEvent.keyCodeFromString("KEYCODE_" + key.trim()));
                follow();
            }
        }
        show(top(), System.getProperty("shot", "target/screen.png"));
    }

    private Activity top() {
        return mStack.peek().get();
    }

    private void start(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        mStack.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
        mRequests.push(new ShadowActivity.IntentForResult(intent, requestCode, null));
    }

    /** Opens what the keys started, as the phone would, and closes what finished. */
    private void follow() throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (top().isFinishing()) {
            ShadowActivity finished = shadowOf(mStack.pop().pause().stop().destroy().get());
            ShadowActivity.IntentForResult request = mRequests.pop();
            if (mStack.isEmpty()) {
                start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        Launcher.class.getName()), -1);
            } else if (request.requestCode >= 0) {
                shadowOf(top()).receiveResult(request.intent, finished.getResultCode(),
                        finished.getResultIntent());
            }
        }
        if (started == null) {
            return;
        }
        if (started.intent.getComponent() != null && RuntimeEnvironment.getApplication()
                .getPackageName().equals(started.intent.getComponent().getPackageName())) {
            start(started.intent, started.requestCode);
        } else {
            System.out.println("Started " + started.intent);
        }
    }

    /** Prints the texts that the screen shows, the focus and the soft keys, and saves a PNG. */
    public static void show(Activity activity, String file) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName()
                + (root == activity.getWindow().getDecorView() ? "" : " (dialog)"));
        print(activity.getWindow().getDecorView(), root, "");
        MenuBar bar = ((android.app.MenuBarActivity) activity).getMenuBar();
        System.out.println("Soft keys: [" + bar.getLeftLabel() + "] [" + bar.getCenterLabel()
                + "] [" + bar.getRightLabel() + "]");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Draws the boxes' animated drawables as they end, as the screen settles.
        root.jumpDrawablesToCurrentState();
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved in " + file);
    }

    private static void print(View decor, View view, String indent) {
        if (view.getVisibility() != View.VISIBLE || view instanceof MenuBar) {
            return;
        }
        boolean focused = view.isFocused() || (view.hasFocus() && view.isFocusable());
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            String box = view instanceof CheckBox
                    ? (((CheckBox) view).isChecked() ? "(x) " : "( ) ") : "";
            System.out.println(indent + box + ((TextView) view).getText()
                    + (focused ? "   <- focus" : ""));
        } else if (focused) {
            System.out.println(indent + "(focus on a " + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(decor, group.getChildAt(i), focused ? indent + "  " : indent);
            }
        }
    }

    /** A keypad phone is never in touch mode, so its views take focus. */
    public static void keypad() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /**
     * Presses and releases a key, as the phone's keypad does: through the window, which moves
     * focus with the D-pad, to the dialog when one shows. Then the screen settles.
     */
    public static void press(Activity activity, int keyCode) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow()
                : activity.getWindow()).getDecorView();
        if (!root.hasWindowFocus()) {
            // A showing dialog's window has the focus on the phone, so the keys reach it.
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl()))
                    .callWindowFocusChanged(true);
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, action, keyCode, 0,
                    0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Puts a launchable activity on the phone, where LauncherApps lists it. */
    public static LauncherActivityInfo install(Context context, String pkg, String activity,
            String label) {
        return install(context, Process.myUserHandle(), pkg, activity, label);
    }

    /** Puts a launchable activity in the user's profile. */
    public static LauncherActivityInfo install(Context context, UserHandle user, String pkg,
            String activity, String label) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.name = activity;
        info.nonLocalizedLabel = label;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.exported = true;
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(
                LauncherActivityInfo.class, ClassParameter.from(Context.class, context),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(info, new IncrementalStatesInfo(
                                false, 1, 0), user)));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        return launcherInfo;
    }

    /** Installs this package's launchable activities, as the manifest names them. */
    public static void installOwnActivities(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(main, 0)) {
            install(context, context.getPackageName(), resolveInfo.activityInfo.name,
                    resolveInfo.loadLabel(pm).toString());
        }
    }

    /** A ready SIM reports the network's name, as the subscription changes. */
    public static void setCarrier(Context context, String name) {
        shadowOf(context.getSystemService(TelephonyManager.class))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        context.sendStickyBroadcast(new Intent("android.provider.Telephony.SPN_STRINGS_UPDATED")
                .putExtra("showPlmn", true).putExtra("plmn", name));
        shadowOf(context.getSystemService(android.telephony.SubscriptionManager.class))
                .setActiveSubscriptionInfoList(java.util.Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
