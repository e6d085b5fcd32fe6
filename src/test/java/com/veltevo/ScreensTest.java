/*
 * Drives MainActivity, its three fragments and SettingsHintActivity through Robolectric. It covers
 * which fragment shows for each profile state, menu navigation and Back, and starting
 * managed-profile provisioning. It also covers storing the beacon name in three places, the
 * technician's profile removal and the settings hint pages. Profile ownership is faked on the
 * DevicePolicyManager shadow and input goes through EditText and clicks. Results are read from
 * toasts, started intents and the shadow's wipe count.
 */
package com.veltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevo.Activities.MainActivity;
import com.veltevo.Activities.SettingsHintActivity;
import com.veltevo.Database.MyDBHandler;
import com.veltevo.Fragments.ActivateProfileFragment;
import com.veltevo.Fragments.BeaconNameFragment;
import com.veltevo.Fragments.TechnicianRemoveProfileFragment;
import com.veltevo.Receivers.HSSimDeviceAdminReceiver;
import com.veltevo.Services.CheckBluetoothService;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real system service, so ownership set here is what the code under test sees.
     */
    private final ShadowDevicePolicyManager dpm =
            shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE));

    private void becomeProfileOwner() {
        // Makes this package the profile owner through its admin receiver, which is the state
        // MainActivity checks.
        dpm.setProfileOwner(new ComponentName(context, HSSimDeviceAdminReceiver.class));
    }

    private static Fragment shown(Activity activity) {
        // Fragment commits run later, so idling applies them before the container is looked up.
        shadowOf(activity.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void startShowsFragmentForProfileStateAndMenuReachesBothScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof ActivateProfileFragment);

        becomeProfileOwner();
        // A new activity is needed because the fragment is chosen only in onCreate.
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof BeaconNameFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_technician);
        assertTrue(shown(activity) instanceof TechnicianRemoveProfileFragment);
        // Robolectric's Back only finishes the activity: pop the back stack as Android's Back does.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        assertTrue(shown(activity) instanceof BeaconNameFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_settings_hint);
        assertEquals(SettingsHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activateProfileStartsProvisioningOrSaysItCannot() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no activity able to handle the provisioning intent, the fragment shows a toast
        // instead of starting it.
        activity.findViewById(R.id.rel_set_profile).performClick();
        assertEquals("Device provisioning is not enabled. Stopping.", ShadowToast.getTextOfLatestToast());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.android.managedprovisioning";
        handler.activityInfo.name = "ProvisioningActivity";
        // Registering a handler for ACTION_PROVISION_MANAGED_PROFILE lets the intent resolve, so
        // the second click starts it for a result.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(DevicePolicyManager.ACTION_PROVISION_MANAGED_PROFILE), handler);
        activity.findViewById(R.id.rel_set_profile).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(new ComponentName(context, HSSimDeviceAdminReceiver.class), started.intent
                .getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME));
        // The activity finishes as soon as provisioning is started.
        assertTrue(activity.isFinishing());
        // Delivering OK and then CANCELED shows each result's toast in turn.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Provisioning done.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Provisioning failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beaconNameIsShownStoredEverywhereAndEmptyNameRefused() {
        // Preference and DB row 1 both hold "Old", so the field shows "Old" whichever source the
        // screen reads.
        Preference.getInstance(context).putString("MANUAL_BEACON_NAME", "Old");
        new MyDBHandler(context).updateBluetoothName(1, "Old");
        becomeProfileOwner();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText name = activity.findViewById(R.id.et_beacon_name);
        assertEquals("Old", name.getText().toString());
        // Opening the beacon name screen also starts the check service.
        assertEquals(CheckBluetoothService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // An empty name is refused with a toast.
        name.setText("");
        activity.findViewById(R.id.rel_submit).performClick();
        assertEquals("Please enter beacon name.", ShadowToast.getTextOfLatestToast());

        name.setText("Beacon-7");
        activity.findViewById(R.id.rel_submit).performClick();
        assertEquals("Beacon name submitted successfully.", ShadowToast.getTextOfLatestToast());
        // An accepted name must appear in the preference, in MyApplication and in DB row 1.
        assertEquals("Beacon-7", Preference.getInstance(context).getString("MANUAL_BEACON_NAME"));
        assertEquals("Beacon-7", MyApplication.getInstance().getManualBeaconName());
        assertEquals("Beacon-7", new MyDBHandler(context).getBluetoothName().get(0).getBluetoothName());
    }

    @Test
    public void technicianRemovesProfileOnlyWithRightCredentialsAsOwner() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menu_technician);
        shown(activity);
        EditText email = activity.findViewById(R.id.et_email);
        EditText password = activity.findViewById(R.id.et_password);

        // An email other than the technician's is refused before any password check.
        email.setText("someone@example.com");
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());

        email.setText("technician@example.com");
        password.setText("wrong");
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals("Your entered password is incorrect.", ShadowToast.getTextOfLatestToast());

        // Right credentials without profile ownership give the no-admin toast and no wipe.
        password.setText("TECHNICIAN_PASSWORD_PLACEHOLDER");
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals("No active admin found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dpm.getWipeCalledTimes());

        // As profile owner the same click wipes once.
        becomeProfileOwner();
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals(1, dpm.getWipeCalledTimes());

        // A password stored for this device stays when the screen opens again.
        Preference.getInstance(context).putString("TECHNICIAN_PASSWORD", "Changed-1");
        shadowOf(activity).clickMenuItem(R.id.menu_technician);
        shown(activity);
        password = activity.findViewById(R.id.et_password);
        password.setText("TECHNICIAN_PASSWORD_PLACEHOLDER");
        // The fresh technician screen refuses the earlier password and accepts the stored one,
        // which brings the wipe count to 2.
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals("Your entered password is incorrect.", ShadowToast.getTextOfLatestToast());
        password.setText("Changed-1");
        activity.findViewById(R.id.rel_removeprofile).performClick();
        assertEquals(2, dpm.getWipeCalledTimes());
    }

    private static View pageShowing(ViewPager pager, String step) {
        // Searches the pager's attached pages, since ViewPager keeps neighbouring pages as
        // children and child order need not follow page position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (step.equals(((TextView) page.findViewById(R.id.tv_step)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + step);
    }

    @Test
    public void settingsHintPagerShowsEachStep() {
        SettingsHintActivity activity = Robolectric.setupActivity(SettingsHintActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        String[] steps = context.getResources().getStringArray(R.array.settings_hint_steps);
        String[] messages = context.getResources().getStringArray(R.array.settings_hint_messages);
        // One page per step, counted from the steps array.
        assertEquals(steps.length, pager.getAdapter().getCount());
        for (int i = 0; i < steps.length; i++) {
            // Jumps without smooth scrolling, then idles, so page i is attached before it is
            // searched for.
            pager.setCurrentItem(i, false);
            shadowOf(activity.getMainLooper()).idle();
            View page = pageShowing(pager, steps[i]);
            assertEquals(messages[i], ((TextView) page.findViewById(R.id.tv_message)).getText().toString());
            // Every page must show an image, so each step needs a matching drawable.
            assertNotNull(((ImageView) page.findViewById(R.id.iv_screen)).getDrawable());
        }
    }
}
