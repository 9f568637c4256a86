/*
 * Base of the launcher's activities. onCreate makes the DeviceProfile only after the superclass
 * runs, so getDeviceProfile returns null until then.
 */
package com.android.launcher3;

import android.app.MenuBarActivity;
import android.os.Bundle;

public class BaseActivity extends MenuBarActivity {
    protected DeviceProfile mDeviceProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceProfile = new DeviceProfile(this);
    }

    public DeviceProfile getDeviceProfile() {
        return mDeviceProfile;
    }
}
