/*
 * Tests each failure of system.wifiplus connectWifi in the order the checks run: each step breaks
 * just one condition while every earlier one passes, then repairs it before the next step. Calls
 * go through WebAppScript, and the connect helper reads the answer for the callback id. The
 * Android services are arranged through Robolectric shadows: location providers, the Wi-Fi switch
 * and the running process list.
 */
package com.huawei.fastapp.webapp.module.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The web app's system.wifiplus: connectWifi checks, in order, its setting (an object, 202), the SSID (given, 202;
 * at most 32 characters, 1005), location (1004), Wi-Fi switched on (1003) and the app in the foreground (500).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiModulePlusTest {
    @Test
    public void connectWifiAnswersTheFirstCheckThatFails() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            Context context = script.activity.getApplicationContext();
            // A bare JSON string instead of an object fails the first check.
            assertTrue(connect(script, "\"home\"", "c1").contains("\"invalidParam\""));
            // An object with no SSID field.
            assertTrue(connect(script, "{\"password\":\"x\"}", "c2").contains("SSID not define"));
            // 33 characters, one over the 32-character limit.
            assertTrue(connect(script, "{\"SSID\":\"" + "s".repeat(33) + "\"}", "c3").contains("1005"));

            LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            // Both providers off, so location counts as switched off.
            shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            assertTrue(connect(script, "{\"SSID\":\"home\"}", "c4").contains("1004"));

            // One provider on again is enough to pass the location check.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
            assertTrue(connect(script, "{\"SSID\":\"home\"}", "c5").contains("1003"));

            wifi.setWifiEnabled(true);
            ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
            own.processName = context.getPackageName();
            // The app's own process listed as cached counts as not in the foreground.
            own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(own));
            assertTrue(connect(script, "{\"SSID\":\"home\"}", "c6").contains("500"));
        }
    }

    /**
     * Builds the argument array from the setting and the callback id, e.g. [{"SSID":"home"},"c4"],
     * and returns that callback's answer as text ("null" when there is none).
     */
    private static String connect(WebAppScript script, String setting, String callbackId) throws Exception {
        script.call("system.wifiplus", "connectWifi", "[" + setting + ",\"" + callbackId + "\"]");
        return String.valueOf(script.answer(callbackId));
    }
}
