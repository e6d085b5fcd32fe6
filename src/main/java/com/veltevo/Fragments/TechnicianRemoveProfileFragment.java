/*
 * Puts removal of the managed profile behind a technician email and password held in preferences.
 * On view creation it seeds default credentials when none are stored, fills in the email field and
 * starts CheckBluetoothService. The remove button compares both fields with the stored values.
 * Only when both match and this app is the profile owner does it call removeProfile, which wipes
 * data through DevicePolicyManager. A wrong email is reported before the password is tested.
 */
package com.veltevo.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.veltevo.R;
import com.veltevo.Services.CheckBluetoothService;
import com.veltevo.Support.Preference;

public class TechnicianRemoveProfileFragment extends Fragment implements View.OnClickListener {

    EditText et_email, et_password;
    Preference preference;

    public static TechnicianRemoveProfileFragment newInstance() {
        return new TechnicianRemoveProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_technician_remove_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        preference = Preference.getInstance(getActivity());
        // The built-in credentials are stored only while none are, so credentials stored for this
        // device are the ones compared in onClick.
        if (preference.getString("TECHNICIAN_EMAIL").isEmpty()) {
            preference.putString("TECHNICIAN_EMAIL", "technician@example.com");
        }
        if (preference.getString("TECHNICIAN_PASSWORD").isEmpty()) {
            preference.putString("TECHNICIAN_PASSWORD","TECHNICIAN_PASSWORD_PLACEHOLDER");
        }

        view.findViewById(R.id.rel_removeprofile).setOnClickListener(this);

        et_email = view.findViewById(R.id.et_email);
        et_password = view.findViewById(R.id.et_password);

        et_email.setText(preference.getString("TECHNICIAN_EMAIL"));

        Intent myIntent = new Intent(getActivity(), CheckBluetoothService.class);
        getActivity().startService(myIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_removeprofile:
                // Both comparisons are exact and case sensitive, so stray spaces or different
                // letter case in either field cause a mismatch.
                String email = et_email.getText().toString();
                String password = et_password.getText().toString();
                String technicianEmail = preference.getString("TECHNICIAN_EMAIL");
                String technicianPassword = preference.getString("TECHNICIAN_PASSWORD");
                if (!email.equals(technicianEmail)){
                    Toast.makeText(getActivity(), "Please enter valid email.", Toast.LENGTH_SHORT).show();
                }
                else if (!password.equals(technicianPassword)){
                    Toast.makeText(getActivity(), "Your entered password is incorrect.", Toast.LENGTH_SHORT).show();
                }
                else {
                    DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // The wipe is attempted only when this package owns the current profile;
                    // otherwise a toast reports that no admin was found.
                    if (mDPM.isProfileOwnerApp(getActivity().getApplicationContext().getPackageName())) {
                        removeProfile();
                    } else {
                        Toast.makeText(getActivity(), "No active admin found.",Toast.LENGTH_SHORT).show();
                    }
                }
            break;
        }
    }

    private void removeProfile() {
        final Activity activity = getActivity();
        // A detached or finishing activity skips the wipe without any message.
        if (activity == null || activity.isFinishing()) return;

        DevicePolicyManager mDPM = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Called by a profile owner, wipeData removes the managed profile and its data rather than
        // resetting the whole device; flag 0 requests no extra wiping options.
        mDPM.wipeData(0);
    }

}
