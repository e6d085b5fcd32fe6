/*
 * Checks the device-admin receiver in two ways. A provisioning-complete broadcast must reach
 * setProfileEnabled with the receiver's own component. The admin policies the receiver declares,
 * read from its manifest meta-data, must include wiping data.
 */
package com.veltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.veltevo.Receivers.HSSimDeviceAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDevicePolicyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAdminTest.RecordingDevicePolicyManager.class)
public class DeviceAdminTest {

    /** Robolectric's DevicePolicyManager keeps no record of an enabled profile: this one does. */
    @Implements(DevicePolicyManager.class)
    public static class RecordingDevicePolicyManager extends ShadowDevicePolicyManager {
        /**
         * Last component passed to setProfileEnabled; static so the test can read it without the
         * shadow instance.
         */
        static ComponentName enabledProfile;

        @Implementation
        protected void setProfileEnabled(ComponentName admin) {
            enabledProfile = admin;
        }
    }

    @Test
    public void provisioningCompleteEnablesProfileAndAdminMayWipe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(context, HSSimDeviceAdminReceiver.class);
        // setComponent makes the broadcast explicit, so only the admin receiver gets it.
        context.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_PROFILE_PROVISIONING_COMPLETE).setComponent(admin));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(admin, RecordingDevicePolicyManager.enabledProfile);

        // GET_META_DATA loads the receiver's meta-data, which DeviceAdminInfo parses for the
        // policy list; get(0) throws if no receiver of this component handles the admin-enabled
        // action.
        ResolveInfo receiver = context.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin),
                PackageManager.GET_META_DATA).get(0);
        // The wipe policy has to be declared because the technician screen wipes data through
        // DevicePolicyManager.
        assertTrue(new DeviceAdminInfo(context, receiver).usesPolicy(DeviceAdminInfo.USES_POLICY_WIPE_DATA));
    }
}
