/*
 * Chooses which beacon service to start after a broadcast, based on the device name and the stored
 * previous beacon. On any device except one named model it reads the first previous-beacon row and
 * appends that name and the current time to a log file. It then starts PreviousBeaconCheckService
 * when a usable previous name is stored, and CheckBluetoothService otherwise. On the named model
 * it sets a preference flag and always starts PreviousBeaconCheckService. Before each start of
 * PreviousBeaconCheckService it clears the singleton's found name and marks the start as coming
 * from a restart.
 */
package com.veltevo.Receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.veltevo.Database.MyDBHandler;
import com.veltevo.Models.PreviousBluetoothM;
import com.veltevo.Services.CheckBluetoothService;
import com.veltevo.Services.PreviousBeaconCheckService;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RestartDetector extends BroadcastReceiver {
    /**
     * Shared static writer that each createFileOnDevice call reassigns and closes within that same
     * call.
     */
    public static BufferedWriter out;
    Context mContext;
    Preference preference;
    MyDBHandler myDBHandler;

    @Override
    public void onReceive(Context context, Intent intent) {
        // isMyServiceRunning reads mContext instead of taking a context argument, so it must be
        // set here before any running check.
        mContext = context;
        preference = Preference.getInstance(context);
        myDBHandler = new MyDBHandler(context);

        String deviceName = getDeviceName();
        Log.e("DeviceName:", deviceName);

        // Exact comparison against the string built by getDeviceName, including the capitals that
        // capitalize adds.
        if (!deviceName.equals("OUKITEL WP5 Pro")) {

            String previousBeaconName = "";

            List<PreviousBluetoothM> previousBluetoothMS = myDBHandler.getPreviousBluetoothName();
            // With no stored row the name stays empty, which later selects the
            // CheckBluetoothService branch.
            if (previousBluetoothMS.size() > 0) {
                previousBeaconName = previousBluetoothMS.get(0).getBluetoothName();
            }

            // hh is a 12-hour clock with no AM/PM marker, and month names follow the default
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy - hh:mm:ss", Locale.getDefault());
            String currentDateandTime = sdf.format(new Date());

            try {
                // A logging failure is only printed, so service selection goes on even without
                // storage access.
                createFileOnDevice(true, previousBeaconName, currentDateandTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both the fixed marker string and the empty string mean no usable previous beacon;
            // any other stored name selects PreviousBeaconCheckService.
            if (!(previousBeaconName.equals("DNUOF_TON_NOCAEB")) && !(previousBeaconName.equals(""))) {
                MyApplication.getInstance().setPreviousBeaconNameFound("");
                Log.e("Restart", "Previous Beacon Service");
                MyApplication.getInstance().setIsFromRestart(true);

                Intent myIntent = new Intent(context, PreviousBeaconCheckService.class);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Both branches call startForegroundService, as the app is in the background
                    // here, so the running check only changes which context builds the intent.
                    if (!isMyServiceRunning(PreviousBeaconCheckService.class)) {
                        mContext.startForegroundService(myIntent);
                    } else {
                        Intent myIntent1 = new Intent(mContext.getApplicationContext(), PreviousBeaconCheckService.class);
                        mContext.startForegroundService(myIntent1);
                    }

                } else {
                    Intent myIntent1 = new Intent(context.getApplicationContext(), PreviousBeaconCheckService.class);
                    context.startService(myIntent1);
                }
            } else {
                Log.e("Restart", "Check BLE Service");
                // The same start rules as the previous-beacon branch apply here, but for
                // CheckBluetoothService.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent myIntent = new Intent(context, CheckBluetoothService.class);
                    if (!isMyServiceRunning(CheckBluetoothService.class)) {
                        mContext.startForegroundService(myIntent);
                    } else {
                        Intent myIntent1 = new Intent(mContext.getApplicationContext(), CheckBluetoothService.class);
                        mContext.startForegroundService(myIntent1);
                    }
                } else {
                    Intent myIntent1 = new Intent(context.getApplicationContext(), CheckBluetoothService.class);
                    context.startService(myIntent1);
                }
            }
        }
        else {
            // Unlike the other branch, this one ignores the stored previous beacon and writes no
            // log entry.
            MyApplication.getInstance().setPreviousBeaconNameFound("");
            MyApplication.getInstance().setIsFromRestart(true);
            Log.e("Restart", "Previous Beacon Service");

            // Preference flag recording that the service start came through this device branch.
            preference.putBoolean("isFromWP5Pro", true);

            Intent myIntent = new Intent(context, PreviousBeaconCheckService.class);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (!isMyServiceRunning(PreviousBeaconCheckService.class)) {
                    mContext.startForegroundService(myIntent);
                } else {
                    Intent myIntent1 = new Intent(mContext.getApplicationContext(), PreviousBeaconCheckService.class);
                    mContext.startForegroundService(myIntent1);
                }

            } else {
                Intent myIntent1 = new Intent(context.getApplicationContext(), PreviousBeaconCheckService.class);
                context.startService(myIntent1);
            }
        }
    }

    /**
     * Lists running services through mContext and matches them by fully qualified class name; from
     * O on, the list holds only this app's own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    /**
     * Writes under the app's folder in shared external storage at a fixed path; if the folder
     * can't be created or written, the call returns without writing and without an error. With
     * append true, each call adds two lines to the file instead of replacing it.
     */
    private void createFileOnDevice(Boolean append, String previousBeaconName, String dateTime) throws IOException {

        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getPath() + "/Android/data/com.veltevo/files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (dir.canWrite()) {

            File logFile = new File(dir, "HS_SIM_Restart_prop.txt");
            FileWriter writer = new FileWriter(logFile, append);
            out = new BufferedWriter(writer);

            try {
                out.write("Previous Beacon = " + previousBeaconName + "\n");
                out.write("Time = " + dateTime + "\n");
            } finally {
                // The writer is closed even when a write throws, and the exception still reaches
                // the caller's catch.
                out.close();
            }
        }
    }

    /**
     * When the model already starts with the manufacturer, only the capitalized model is returned:
     * "acme" with "acme x1" gives "Acme X1". Otherwise the capitalized manufacturer and the raw
     * model are joined with a space. startsWith is case sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace, leaving all other
     * characters as they are: "ab cd" becomes "Ab Cd". Non-letters keep the flag set, so "1st"
     * becomes "1St". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }
}
