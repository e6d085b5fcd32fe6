/*
 * Starts CheckBluetoothService on every broadcast it receives, without checking the intent's
 * action. On O and later it uses a plain start when this app's process is in the foreground, and a
 * foreground-service start otherwise, swallowing any start failure. Earlier versions always use
 * startService.
 */
package com.veltevo.Receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.veltevo.Services.CheckBluetoothService;

import java.util.List;

public class BluetoothServiceRestarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isForeground = isAppOnForeground(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            try {
                if (isForeground) {
                    context.startService(new Intent(context, CheckBluetoothService.class));
                } else {
                    context.startForegroundService(new Intent(context, CheckBluetoothService.class));
                }
            } catch (Exception e) {
                // A refused start is only printed, so the receiver returns normally and the
                // service stays stopped.
                e.printStackTrace();
            }
        } else {
            context.startService(new Intent(context, CheckBluetoothService.class));
        }
    }


    /**
     * Matches processes against this app's package name, so only the process named after the
     * package counts; a null process list is treated as background.
     */
    private boolean isAppOnForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assert activityManager != null;
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
