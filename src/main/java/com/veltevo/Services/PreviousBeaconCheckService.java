/*
 * Keeps calls blocked after a restart while a discovery loop still finds the beacon stored in the
 * first previous-beacon row. onStartCommand raises the block flag in MyApplication, reads that
 * name and starts discovery. The receiver records a matching device in previousBeaconNameFound. At
 * the end of each round it either clears that name and starts again, or drops both restart flags,
 * starts CheckBluetoothService and stops itself.
 */
package com.veltevo.Services;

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
import com.veltevo.Models.PreviousBluetoothM;
import com.veltevo.Support.MyApplication;

import java.util.List;

/**
 * Started by RestartDetector when a beacon was near before the phone restarted. Calls stay
 * blocked while discovery still finds that beacon; once a discovery ends without it,
 * CheckBluetoothService takes over.
 */
public class PreviousBeaconCheckService extends Service {

    BluetoothAdapter bluetoothAdapter;
    /**
     * Empty until onStartCommand reads the first row; with no rows it stays empty.
     */
    String previousBeaconName = "";

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyApplication myApplication = MyApplication.getInstance();
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Calling equals on the stored name keeps a device whose name is null from
                // matching or throwing.
                if (device != null && previousBeaconName.equals(device.getName())) {
                    myApplication.setPreviousBeaconNameFound(previousBeaconName);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // An empty found-name means no device in this round carried the previous beacon's
                // name.
                if (myApplication.getPreviousBeaconNameFound().length() == 0) {
                    myApplication.setIsPreviousBeaconBlock(false);
                    myApplication.setIsFromRestart(false);
                    Intent checkIntent = new Intent(context, CheckBluetoothService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // From Android 8 a background app has to use startForegroundService;
                        // CheckBluetoothService calls startForeground in its onCreate to meet
                        // that.
                        startForegroundService(checkIntent);
                    } else {
                        startService(checkIntent);
                    }
                    // stopSelf leads to onDestroy, which cancels discovery and unregisters the
                    // receiver.
                    stopSelf();
                } else {
                    // The beacon must be found again in the next discovery to keep blocking.
                    myApplication.setPreviousBeaconNameFound("");
                    bluetoothAdapter.startDiscovery();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // RestartDetector starts this service with startForegroundService.
        startForeground(2, CheckBluetoothService.buildNotification(this));
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Discovery starts only in onStartCommand, once the name to look for has been read.
        registerReceiver(discoveryReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication myApplication = MyApplication.getInstance();
        // Only a start that follows a restart turns blocking on; other starts leave the flag as it
        // is.
        if (myApplication.getIsFromRestart()) {
            myApplication.setIsPreviousBeaconBlock(true);
        }
        // The first row is taken as the beacon seen before the restart; CheckBluetoothService
        // writes it as row 1.
        List<PreviousBluetoothM> previousBluetoothMS = new MyDBHandler(this).getPreviousBluetoothName();
        if (previousBluetoothMS.size() > 0) {
            previousBeaconName = previousBluetoothMS.get(0).getBluetoothName();
        }
        bluetoothAdapter.startDiscovery();
        // If Android kills this service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        bluetoothAdapter.cancelDiscovery();
        unregisterReceiver(discoveryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
