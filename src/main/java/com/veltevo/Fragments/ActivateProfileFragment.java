/*
 * Shows a one-button screen that starts Android's managed profile provisioning flow, with this app
 * named as the profile's device admin, and reports the outcome in a toast. A click on the button
 * calls provisionManagedProfile. That method builds the provisioning intent, launches it for a
 * result under REQUEST_PROVISION_MANAGED_PROFILE and finishes the host activity. onActivityResult
 * matches that request code to choose the toast.
 */
package com.veltevo.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.veltevo.R;
import com.veltevo.Receivers.HSSimDeviceAdminReceiver;

public class ActivateProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code that ties the provisioning launch to its result in onActivityResult; any other
     * code is handed to the superclass.
     */
    private static final int REQUEST_PROVISION_MANAGED_PROFILE = 1;

    public static ActivateProfileFragment newInstance() {
        return new ActivateProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activate_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.rel_set_profile).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_set_profile:
                provisionManagedProfile();
                break;
        }
    }

    /**
     * A missing host activity makes the click do nothing, since the intent, the package name and
     * the package manager all come from it.
     */
    private void provisionManagedProfile() {
        final Activity activity = getActivity();
        if (activity == null)
            return;

        // Creates the managed profile provisioning intent.
        Intent provisioningIntent = new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE);

        // Sets the device admin package name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            provisioningIntent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME,
                    activity.getApplicationContext().getPackageName());
        } else {
            // Sets device admin component name for API M+.
            ComponentName deviceAdmin = new ComponentName(
                    activity, HSSimDeviceAdminReceiver.class.getName());
            provisioningIntent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME, deviceAdmin);
        }

        // Checks whether the device user can be managed.
        if (provisioningIntent.resolveActivity(activity.getPackageManager()) != null) {
            startActivityForResult(provisioningIntent, REQUEST_PROVISION_MANAGED_PROFILE);
            activity.finish();
        } else {
            Toast.makeText(activity, "Device provisioning is not enabled. Stopping.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PROVISION_MANAGED_PROFILE) {
            // Every result other than RESULT_OK, including the user cancelling, gives the failure
            // toast.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "Provisioning done.",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Provisioning failed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
