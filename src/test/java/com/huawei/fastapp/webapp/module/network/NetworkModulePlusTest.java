/*
 * Tests system.networkplus getType through WebAppScript. The call is made first and answers only
 * after a network report, which the test fakes by passing Wi-Fi capabilities, validated, to every
 * registered network callback. The answer for cb1 must then hold an object with the type and
 * whether the device is connected.
 */
package com.huawei.fastapp.webapp.module.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.fastapp.webapp.WebAppScript;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;

/**
 * The web app's system.networkplus: getType answers the web app an object, the default network's type with whether
 * the device is connected, once the system reports the network.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkModulePlusTest {
    @Test
    public void typeIsAnObjectWithTheConnection() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // MMKV storage must be initialized before the module runs.
            MMKV.initialize(script.activity);
            // Made before the report, so the callbacks it registers are the ones notified below.
            script.call("system.networkplus", "getType", "[\"cb1\"]");
            ConnectivityManager connectivity = (ConnectivityManager) script.activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
            shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Iterates over a copy, so a callback that unregisters itself while running doesn't
            // disturb the loop.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(
                shadowOf(connectivity).getNetworkCallbacks())) {
                callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
            }
            // The capabilities are transport Wi-Fi and validated, so the answer must read
            // isConnected true with type wifi.
            String answer = script.answer("cb1");
            assertTrue(String.valueOf(answer), answer != null && answer.contains("success")
                && answer.contains("{\"isConnected\":true,\"type\":\"wifi\"}"));
        }
    }
}
