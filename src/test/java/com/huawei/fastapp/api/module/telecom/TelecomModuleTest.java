/*
 * Drives system.telecom's getTelecomInfo through a ScriptBridge page and plays the user refusing
 * every phone permission that the call asks for. The test reads the request the activity made,
 * answers it through PermissionUtils2 with all denials, and then checks the refusal that reaches
 * cb1.
 */
package com.huawei.fastapp.api.module.telecom;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.api.module.ScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * system.telecom as ApiRegistry registers it: getTelecomInfo asks for the phone permissions it lacks, and a
 * refusal reaches the script as "User denied permission." (201).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class TelecomModuleTest {
    @Test
    public void refusedPhonePermissionFailsTheCall() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.signal", "system.telecom", TelecomModule.class, false);
        Activity activity = script.loader;

        script.call("getTelecomInfo", "[\"cb1\"]");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Denies each requested permission, however many the module asked for.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // The result goes through PermissionUtils2 rather than the activity, and the test goes on
        // only if it is accepted (true).
        assertTrue(PermissionUtils2.handlePermissionResult(activity, request.requestedPermissions, refused));
        // Runs the main looper's pending tasks, so work posted while the refusal is handled has
        // run before the answer is read.
        ShadowLooper.idleMainLooper();

        String answer = script.answer("cb1");
        assertTrue(String.valueOf(answer), answer != null && answer.contains("cb1")
            && answer.contains("User denied permission.") && answer.contains("201"));
    }
}
