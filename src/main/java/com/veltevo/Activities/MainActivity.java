/*
 * Picks the first screen shown in R.id.container by asking DevicePolicyManager whether this
 * package is the profile owner, and asks at run time for phone, location, Bluetooth and storage
 * permissions. Its options menu either places the technician screen over the current one on the
 * back stack, so Back returns to it, or starts the settings hint activity.
 */
package com.veltevo.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.veltevo.Fragments.ActivateProfileFragment;
import com.veltevo.Fragments.BeaconNameFragment;
import com.veltevo.Fragments.TechnicianRemoveProfileFragment;
import com.veltevo.R;

/**
 * The launcher: activates the profile when this app is not yet its owner, else sets the beacon name.
 */
public class MainActivity extends Activity {

    /**
     * Request code passed with the permission request; it only has to tell this request apart from
     * others made by the activity.
     */
    private static final int REQUEST_PERMISSIONS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fragment is added only on a fresh start, because after a recreation the fragment
        // manager restores the shown fragment and back stack itself, and a second replace would
        // drop a technician screen the user had opened.
        if (savedInstanceState == null) {
            DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            // When this package already owns the profile the beacon name screen shows; otherwise
            // the screen that starts provisioning.
            Fragment fragment = mDPM.isProfileOwnerApp(getPackageName())
                    ? BeaconNameFragment.newInstance() : ActivateProfileFragment.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }

        // Call blocking and the beacon check need these at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs on every onCreate, recreations included; Android shows a prompt only for
            // permissions not yet granted.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_technician:
                // addToBackStack(null) lets Back pop the technician screen and bring back the
                // fragment it replaced.
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, TechnicianRemoveProfileFragment.newInstance())
                        .addToBackStack(null).commit();
                return true;
            case R.id.menu_settings_hint:
                startActivity(new Intent(this, SettingsHintActivity.class));
                return true;
        }
        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
