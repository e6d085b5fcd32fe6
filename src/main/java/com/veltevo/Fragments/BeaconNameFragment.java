/*
 * Lets the user view and change the stored beacon name, and makes sure the Bluetooth checking
 * service is running. On view creation it fills the text field from the first row of the Bluetooth
 * name table. The submit button writes a non-empty name to the MANUAL_BEACON_NAME preference, the
 * application singleton and database row id 1. The fragment then starts CheckBluetoothService if
 * the activity manager lists no running instance of it, using a foreground start on O and later
 * when the checked process is not in the foreground.
 */
package com.veltevo.Fragments;

import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltevo.Database.MyDBHandler;
import com.veltevo.Models.BluetoothNameM;
import com.veltevo.R;
import com.veltevo.Services.CheckBluetoothService;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import java.util.List;

public class BeaconNameFragment extends Fragment {

    EditText et_beacon_name;
    RelativeLayout rel_submit;
    Preference preference;
    MyDBHandler myDBHandler;

    public static BeaconNameFragment newInstance() {
        return new BeaconNameFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_beacon_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        preference = Preference.getInstance(getActivity());
        myDBHandler = new MyDBHandler(getActivity());

        et_beacon_name = view.findViewById(R.id.et_beacon_name);
        rel_submit = view.findViewById(R.id.rel_submit);

        // get(0) needs at least one stored row; an empty table throws IndexOutOfBoundsException
        // here, before the click listener is set.
        List<BluetoothNameM> bluetoothNameMS = myDBHandler.getBluetoothName();
        et_beacon_name.setText(bluetoothNameMS.get(0).getBluetoothName());

        rel_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String beaconName = et_beacon_name.getText().toString();
                // An empty field stores nothing and only shows a prompt; whitespace-only text
                // counts as non-empty and is saved as typed.
                if (beaconName.length() != 0){
                    // The name goes to the preference, the singleton and the database in turn, so
                    // readers of any of the three see the submitted value; the database update
                    // always targets row id 1.
                    preference.putString("MANUAL_BEACON_NAME", beaconName);
                    MyApplication.getInstance().setManualBeaconName(beaconName);
                    myDBHandler.updateBluetoothName(1, beaconName);


                    Toast.makeText(getActivity(), "Beacon name submitted successfully.",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(), "Please enter beacon name.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (!isMyServiceRunning(CheckBluetoothService.class)) {
            // From O on, a background app may not start this service with startService, hence the
            // foreground start; an exception from either start is only logged, and the service
            // then stays stopped.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Log.e("Service", "SensorRestarterBroadcastReceiver");

                try {
                    // The check looks for the process named by the string literal, not this app's
                    // getPackageName(), so the branch depends on whether that named process is in
                    // the foreground.
                    boolean foreground = isAppOnForeground(getActivity(), "com.ccivictim.ccivictim");
                    if (!foreground) {
                        getActivity().startForegroundService(new Intent(getActivity(), CheckBluetoothService.class));
                    }
                    else {
                        getActivity().startService(new Intent(getActivity(), CheckBluetoothService.class));
                    }
                }
                catch (Exception e){
                    Log.e("Service", "Exception");
                }


            } else {
                getActivity().startService(new Intent(getActivity(), CheckBluetoothService.class));
            }
        }
    }

    /**
     * Walks every running service the activity manager reports (Integer.MAX_VALUE lifts the count
     * limit) and compares fully qualified class names; from O on, that list covers only the
     * caller's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", true+"");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", false+"");
        return false;
    }

    /**
     * True only when a running process has exactly the given name and foreground importance; a
     * null process list counts as not in the foreground.
     */
    private boolean isAppOnForeground(Context context, String appPackageName) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(appPackageName)) {
                return true;
            }
        }
        return false;
    }
}
