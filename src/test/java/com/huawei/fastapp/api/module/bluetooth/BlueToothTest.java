package com.huawei.fastapp.api.module.bluetooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * system.bluetooth as ApiRegistry registers it: with the adapter on and the user's leave for nearby devices and
 * location (the grant store), openAdapter succeeds, startDevicesDiscovery starts a BLE scan and each device that the
 * scan finds reaches the script's ondevicefound; with the adapter off, openAdapter without operateAdapter is refused
 * (10001), an operateAdapter that is no boolean (10008) and a scan filter that is no UUID (10002).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BlueToothTest {
    private static final String APP = "com.example.band";

    private BluetoothAdapter adapter;

    private ScriptBridge script;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge(APP, "system.bluetooth", BlueTooth.class, false);
        Activity activity = script.loader;
        shadowOf(activity.getApplication()).grantPermissions("android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        new DynamicPermission(activity).handlePermissionResult(APP, "NEARBY_DEVICES", 1);
        new DynamicPermission(activity).handlePermissionResult(APP, "ACCESS_FINE_LOCATION", 1);
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private String call(String method, String args, String callbackId) throws InterruptedException {
        script.call(method, "[" + args + "\"" + callbackId + "\"]");
        String answer = script.answer(callbackId);
        assertTrue(method + " gets no answer", answer != null);
        return answer;
    }

    @Test
    public void aScannedDeviceReachesOndevicefound() throws Exception {
        adapter.enable();
        // operateAdapter is optional: an app that leaves it out gets the adapter that is on
        assertTrue(call("openAdapter", "{}, ", "cb1").contains("success"));
        script.call("__FIELD__ondevicefound", "[\"found\"]");
        assertTrue(call("startDevicesDiscovery", "{}, ", "cb2").contains("success"));

        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:AA:BB:CC"), null, -60, 1L);
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        String found = script.answer("found");
        assertTrue(found, found != null && found.contains("\"deviceId\":\"00:11:22:AA:BB:CC\"")
            && found.contains("\"RSSI\":-60"));
    }

    @Test
    public void refusesAnAdapterThatIsOffAndFiltersThatAreNoUuid() throws Exception {
        adapter.disable();
        String off = call("openAdapter", "{\"operateAdapter\":false}, ", "cb1");
        assertTrue(off, off.contains("not available") && off.contains("10001"));
        String notBoolean = call("openAdapter", "{\"operateAdapter\":\"maybe\"}, ", "cb3");
        assertTrue(notBoolean, notBoolean.contains("invalidParam") && notBoolean.contains("10008"));

        adapter.enable();
        String filter = call("startDevicesDiscovery", "{\"services\":[\"heart-rate\"]}, ", "cb2");
        assertTrue(filter, filter.contains("uuid invalid") && filter.contains("10002"));
    }
}
