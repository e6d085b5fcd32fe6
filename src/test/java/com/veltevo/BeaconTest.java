/*
 * Robolectric tests for the beacon services and the boot path. Discovery is driven by hand with
 * fake ACTION_FOUND and ACTION_DISCOVERY_FINISHED broadcasts. Results are read back from the
 * preference, the previous-beacon table, MyApplication and the shadow's record of started
 * services. The broadcast helper idles the main looper so that receivers have run before each
 * assert.
 */
package com.veltevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.veltevo.Database.MyDBHandler;
import com.veltevo.Receivers.BluetoothServiceRestarter;
import com.veltevo.Services.CheckBluetoothService;
import com.veltevo.Services.PreviousBeaconCheckService;
import com.veltevo.Support.MyApplication;
import com.veltevo.Support.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void grantBluetooth() {
        // Grants the Bluetooth permissions that Android 12 and later require for discovery and for
        // reading device names.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    private void found(String name) {
        // The address varies with the name's length, so "Other" (5) and "Beacon-7" (8) become
        // different devices ending in 05 and 08, and "" ends in 00.
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:0" + name.length());
        shadowOf(device).setName(name);
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private void discoveryFinished() {
        // The shadow adapter stays discovering until cancelled, so cancelling first lets the later
        // isDiscovering assert prove that the service started a new round.
        adapter.cancelDiscovery();
        broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Runs the queued receiver calls on the main looper so that their effects are visible to
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String previousBeacon() {
        // Reads the first previous-beacon row; the get(0) throws if the table is empty.
        return new MyDBHandler(context).getPreviousBluetoothName().get(0).getBluetoothName();
    }

    private String nextStartedService() {
        // Takes and removes the oldest service start the shadow recorded, so successive calls see
        // successive starts.
        return shadowOf(context).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void checkServiceTellsAfterEachDiscoveryWhetherBeaconIsNear() {
        // Set directly on MyApplication, which the service reads on every ACTION_FOUND.
        MyApplication.getInstance().setManualBeaconName("Beacon-7");
        ServiceController<CheckBluetoothService> service = Robolectric.buildService(CheckBluetoothService.class,
                new Intent(context, CheckBluetoothService.class)).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(adapter.isDiscovering());

        // A non-matching device before the beacon does not clear the flag: one match in a round is
        // enough.
        found("Other");
        found("Beacon-7");
        discoveryFinished();
        assertTrue(Preference.getInstance(context).getBoolean("isNeedTOBlock"));
        assertEquals("Beacon-7", previousBeacon());
        assertTrue(adapter.isDiscovering());

        // Second round without the beacon; the flag was reset at the end of round one, so the
        // result is false.
        found("Other");
        discoveryFinished();
        assertFalse(Preference.getInstance(context).getBoolean("isNeedTOBlock"));
        assertEquals("DNUOF_TON_NOCAEB", previousBeacon());

        service.destroy();
        List<Intent> broadcasts = shadowOf(context).getBroadcastIntents();
        // The last broadcast must be the restarter's, sent from onDestroy.
        assertEquals(BluetoothServiceRestarter.class.getName(),
                broadcasts.get(broadcasts.size() - 1).getComponent().getClassName());
    }

    @Test
    public void emptyBeaconNameMatchesNoDevice() {
        MyApplication.getInstance().setManualBeaconName("");
        Robolectric.buildService(CheckBluetoothService.class).create().startCommand(0, 1);
        // A device named "" equals an empty beacon name, so only the length check keeps it from
        // matching.
        found("");
        discoveryFinished();
        assertFalse(Preference.getInstance(context).getBoolean("isNeedTOBlock"));
    }

    /** Android 8+ refuses startService to an app in the background, as it is at boot. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class ShadowBackgroundContext extends ShadowContextImpl {
        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Any plain startService under this shadow throws, so a boot path that used it would
            // fail the test.
            throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            // startForegroundService is recorded as an ordinary start, so nextStartedService sees
            // it.
            return super.startService(service);
        }
    }

    @Test
    @Config(shadows = ShadowBackgroundContext.class)
    public void restartLogsAndChecksPreviousBeaconOnlyWhenOneWasFound() throws Exception {
        MyDBHandler myDBHandler = new MyDBHandler(context);
        // A stored beacon name, rather than the not-found marker, sends boot down the
        // previous-beacon path.
        myDBHandler.setPreviousBluetoothName(1, "Beacon-7");
        // The boot broadcast must start PreviousBeaconCheckService, set the restart flag and write
        // the restart log.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PreviousBeaconCheckService.class.getName(), nextStartedService());
        assertTrue(MyApplication.getInstance().getIsFromRestart());
        // The log lives under external storage: the first line names the previous beacon and the
        // second starts with the time.
        List<String> log = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.veltevo/files/HS_SIM_Restart_prop.txt").toPath());
        assertEquals("Previous Beacon = Beacon-7", log.get(0));
        assertTrue(log.get(1).startsWith("Time = "));

        // With the not-found marker stored, boot starts CheckBluetoothService instead.
        myDBHandler.updatePreviousBluetoothName(1, "DNUOF_TON_NOCAEB");
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(CheckBluetoothService.class.getName(), nextStartedService());
    }

    @Test
    public void previousBeaconBlocksCallsUntilDiscoveryEndsWithoutIt() {
        new MyDBHandler(context).setPreviousBluetoothName(1, "Beacon-7");
        // Sets the flag as the boot path does, so that onStartCommand turns blocking on.
        MyApplication.getInstance().setIsFromRestart(true);
        ServiceController<PreviousBeaconCheckService> service = Robolectric.buildService(
                PreviousBeaconCheckService.class, new Intent(context, PreviousBeaconCheckService.class))
                .create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(MyApplication.getInstance().getIsPreviousBeaconBlock());

        // Round one finds the beacon: blocking holds and a new discovery starts.
        found("Beacon-7");
        discoveryFinished();
        assertTrue(MyApplication.getInstance().getIsPreviousBeaconBlock());
        assertTrue(adapter.isDiscovering());

        // Round two misses it, so both flags drop, the check service starts and this service stops
        // itself.
        found("Other");
        discoveryFinished();
        assertFalse(MyApplication.getInstance().getIsPreviousBeaconBlock());
        assertFalse(MyApplication.getInstance().getIsFromRestart());
        assertEquals(CheckBluetoothService.class.getName(), nextStartedService());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void restarterStartsCheckServiceAgain() {
        // An explicit broadcast to the restarter, like the one onDestroy sends, must start the
        // check service.
        broadcast(new Intent(context, BluetoothServiceRestarter.class));
        assertEquals(CheckBluetoothService.class.getName(), nextStartedService());
    }
}
