/*
 * Runs system.geolocation against Robolectric's LocationManager. Each test grants the Android
 * location permissions and also records the app's grant in the host's store, so no prompt appears.
 * getLocation answers a fix simulated after the call, subscribe answers each fix until unsubscribe
 * removes the listener, and a disabled location switch fails with 1000.
 */
package com.huawei.fastapp.api.module.geolocation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;
import com.huawei.fastapp.api.permission.DynamicPermission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * system.geolocation as ApiRegistry registers it: once the user has allowed the app location (the grant store),
 * getLocation answers the script with the device's position; with the location switch off it fails with 1000;
 * subscribe hands the script each new position until it unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class QAGeolocationModuleTest {
    @Test
    public void getLocationAnswersThePosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The Android permissions alone are not enough: the app-level grant recorded below is
        // needed as well.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        ScriptBridge script = new ScriptBridge("com.example.map", "system.geolocation",
            QAGeolocationModule.class, false);
        Activity activity = script.loader;
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        // The GPS provider must be enabled, or the module would not take the fix path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new DynamicPermission(activity).handlePermissionResult("com.example.map", "ACCESS_FINE_LOCATION", 1);

        script.call("getLocation", "[\"{}\", \"cb1\"]");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated after getLocation, so it reaches the listener that the call
        // registered.
        shadowOf(locationManager).simulateLocation(fix);

        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("48.8584"));
    }

    @Test
    public void subscribeHandsOnEachPositionUntilUnsubscribe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        ScriptBridge script = new ScriptBridge("com.example.map", "system.geolocation",
            QAGeolocationModule.class, false);
        Activity activity = script.loader;
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new DynamicPermission(activity).handlePermissionResult("com.example.map", "ACCESS_FINE_LOCATION", 1);

        // while it is subscribed the menu's locating icon blinks without end: its frames run only as
        // the clock moves
        ShadowChoreographer.setPaused(true);
        // The options go in as the JSON string "{}". The watch's updates keep answering under the
        // same id, w1.
        script.call("subscribe", "[\"{}\", \"w1\"]");
        for (double latitude : new double[] {48.8584, 48.8606}) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(2.2945);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            // The fix's elapsed-realtime stamp is set to the current clock, next to its wall-clock
            // time.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(fix);
            // Lets the main looper deliver the fix to the watch before its answer is read.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            String answer = script.answer("w1");
            // the next update after the watch's interval (15 s)
            ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
            assertTrue(answer, answer != null && answer.contains(String.valueOf(latitude)));
        }

        script.call("unsubscribe", "[]");
        // After unsubscribe, no listener may remain registered with the LocationManager.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void getLocationFailsWhileLocationIsSwitchedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");
        ScriptBridge script = new ScriptBridge("com.example.map", "system.geolocation",
            QAGeolocationModule.class, false);
        Activity activity = script.loader;
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        // The location switch is off even though the permissions are granted, so getLocation must
        // fail with "location switch closed" and code 1000.
        shadowOf(locationManager).setLocationEnabled(false);
        new DynamicPermission(activity).handlePermissionResult("com.example.map", "ACCESS_FINE_LOCATION", 1);

        script.call("getLocation", "[\"{}\", \"cb1\"]");
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("location switch closed") && answer.contains("1000"));
    }
}
