package com.veltevo.Receivers;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The managed profile's admin, named by ActivateProfileFragment when provisioning starts.
 */
public class HSSimDeviceAdminReceiver extends DeviceAdminReceiver {

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        // The new profile stays hidden from the user until its owner enables it.
        getManager(context).setProfileEnabled(getWho(context));
    }
}
