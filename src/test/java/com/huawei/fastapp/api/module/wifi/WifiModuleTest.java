/*
 * Checks the order of the two checks in getConnectedWifi. With location off, a background app must
 * get 500, and the same app in the foreground must get 1004. This shows the foreground check runs
 * before the location check. Process importance is faked by giving the ActivityManager shadow one
 * process entry named after the app.
 */
package com.huawei.fastapp.api.module.wifi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * system.wifi as ApiRegistry registers it: getConnectedWifi answers only an app in the foreground (else 500)
 * and, from Android 8.1 on, only with location switched on (else 1004).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class WifiModuleTest {
    private ScriptBridge script;

    private Application app;

    @Before
    public void setUp() throws Exception {
        script = new ScriptBridge("com.example.wifi", "system.wifi", WifiModule.class, true);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void connectedWifiNeedsTheForegroundAndLocation() throws Exception {
        // With the GPS provider switched off, the location check fails as soon as the foreground
        // check passes.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
            .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // A cached importance counts as not in the foreground, so the first call stops at 500 even
        // though location is also off.
        setOwnProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        String background = answerTo("cb1");
        assertTrue(background, background.contains("500"));

        // In the foreground the call passes the first check and stops at the location one, giving
        // 1004.
        setOwnProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        String answer = answerTo("cb2");
        assertTrue(answer, answer.contains("1004"));
    }

    /**
     * answerTo also fails the test when no answer naming the callback arrives, so a missing answer
     * is not mistaken for a wrong code.
     */
    private String answerTo(String callbackId) throws Exception {
        script.call("getConnectedWifi", "[{}, \"" + callbackId + "\"]");
        String answer = script.answer(callbackId);
        assertTrue(String.valueOf(answer), answer != null && answer.contains(callbackId));
        return answer;
    }

    /**
     * The whole process list is replaced by one entry named after the app's package, so the
     * module's lookup of its own process sees exactly this importance.
     */
    private void setOwnProcessImportance(int importance) {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo();
        own.processName = app.getPackageName();
        own.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setProcesses(Collections.singletonList(own));
    }
}
