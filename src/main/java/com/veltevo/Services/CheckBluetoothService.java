/*
 * Runs as a sticky foreground service that keeps Bluetooth discovery going in a loop. Each
 * ACTION_FOUND in a round is matched against the manual beacon name, and on
 * ACTION_DISCOVERY_FINISHED the round's result is written out and the next discovery starts. The
 * isBeaconFound flag is shared between the two broadcasts of one round and reset after each.
 * onDestroy stops the loop and asks BluetoothServiceRestarter to start the service again.
 */
package com.veltevo.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.veltevo.Database.MyDBHandler;
import com.veltevo.R;
import com.veltevo.Receivers.BluetoothServiceRestarter;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

/**
 * Looks for the manual beacon by repeated Bluetooth discovery. After each discovery the
 * preference "isNeedTOBlock" tells PhoneStateReceiver whether the beacon is near, and row 1 of the
 * previous-beacon table keeps its name, or the not-found marker, for RestartDetector.
 */
public class CheckBluetoothService extends Service {

    /**
     * Notification channel id; PreviousBeaconCheckService shares it by calling buildNotification.
     */
    private static final String CHANNEL_ID = "check_bluetooth";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Stored in place of a name when a round ends without the beacon; BeaconTest checks for this
     * exact text.
     */
    private static final String BEACON_NOT_FOUND = "DNUOF_TON_NOCAEB";

    BluetoothAdapter bluetoothAdapter;
    /**
     * Set by any matching device in the current round and cleared when the round ends; both
     * broadcasts arrive on the main thread, so no locking is needed.
     */
    boolean isBeaconFound;

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String beaconName = MyApplication.getInstance().getManualBeaconName();
                // An empty beacon name matches no device.
                if (device != null && beaconName.length() != 0 && beaconName.equals(device.getName())) {
                    isBeaconFound = true;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Example: with manual name "Beacon-7" seen during the round, "Beacon-7" is
                // stored; if not seen, the not-found marker is stored.
                String previousName = isBeaconFound ? MyApplication.getInstance().getManualBeaconName() : BEACON_NOT_FOUND;
                Preference.getInstance(context).putBoolean("isNeedTOBlock", isBeaconFound);
                MyDBHandler myDBHandler = new MyDBHandler(context);
                // The row with id 1 is inserted the first time and overwritten on every later
                // round.
                if (myDBHandler.getPreviousBluetoothName().isEmpty()) {
                    myDBHandler.setPreviousBluetoothName(1, previousName);
                } else {
                    myDBHandler.updatePreviousBluetoothName(1, previousName);
                }
                // Cleared before the next round so one sighting does not count for later rounds.
                isBeaconFound = false;
                bluetoothAdapter.startDiscovery();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground comes first so that a start through startForegroundService meets its
        // deadline.
        startForeground(NOTIFICATION_ID, buildNotification(this));

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(discoveryReceiver, filter);
        // Only the first round starts here; each later one starts from the DISCOVERY_FINISHED
        // branch until onDestroy cancels discovery.
        bluetoothAdapter.startDiscovery();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after killing it, and onCreate then
        // starts discovery again.
        return START_STICKY;
    }

    static Notification buildNotification(Context context) {
        Notification.Builder builder;
        // Channels exist from Android 8 on; creating one with an id that already exists does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.checking_beacon))
                .setSmallIcon(R.drawable.ic_notification)
                .build();
    }

    @Override
    public void onDestroy() {
        // Discovery is cancelled and the receiver unregistered so that neither outlives the
        // service.
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(discoveryReceiver);
        // Android may destroy the service at any time: the restarter starts it again.
        sendBroadcast(new Intent(this, BluetoothServiceRestarter.class));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
