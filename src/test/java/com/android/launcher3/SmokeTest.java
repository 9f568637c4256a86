package com.android.launcher3;

import static org.junit.Assert.assertEquals;

import android.widget.MenuBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        MenuBar bar = launcher.getMenuBar();
        assertEquals("Shortcuts", bar.getLeftLabel().toString());
    }
}
