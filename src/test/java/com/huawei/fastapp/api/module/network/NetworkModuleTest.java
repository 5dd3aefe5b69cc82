/*
 * Checks that getType waits for the system to report the default network instead of answering at
 * once. The test calls getType, then delivers validated Wi-Fi capabilities to every callback the
 * connectivity manager holds, playing the system's part. It runs the main looper so the answer is
 * posted. It then checks the answer and that no callback is left registered.
 */
package com.huawei.fastapp.api.module.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

/**
 * system.network as ApiRegistry registers it: getType answers the default network's transport once the system reports
 * it (a validated Wi-Fi network is "wifi", not metered), and stops listening after that one answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class NetworkModuleTest {
    @Test
    public void getTypeAnswersTheValidatedWifiNetwork() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.news", "system.network", NetworkModule.class, false);
        Activity activity = script.loader;

        // Called before any capabilities are delivered, so the answer can only come from a network
        // callback.
        script.call("getType", "[\"cb1\"]");
        ConnectivityManager connectivity =
            (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Copied because callbacks unregister while being notified, which would change the
        // shadow's collection during iteration.
        List<ConnectivityManager.NetworkCallback> listening = new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks());
        assertFalse(listening.isEmpty());
        for (ConnectivityManager.NetworkCallback callback : listening) {
            // Validated Wi-Fi should give type "wifi" and metered false, both of which the answer
            // must contain.
            callback.onCapabilitiesChanged(connectivity.getActiveNetwork(), wifi);
        }
        ShadowLooper.idleMainLooper();

        String answer = script.answer("cb1");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1") && answer.contains("wifi")
            && answer.contains("false"));
        // Empty after the single answer: the module unregistered its callback once it had
        // answered.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }
}
