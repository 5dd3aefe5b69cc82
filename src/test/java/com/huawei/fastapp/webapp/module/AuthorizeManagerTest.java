/*
 * Checks service.authorize by combining two grant sources. One is the app-level record written by
 * DynamicPermission.handlePermissionResult, and the other is Android's permission state, granted
 * through Robolectric's application shadow. getSetting is read before and after both sources are
 * set, and authorize is called per scope, with each answer read by its callback id.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web app's service.authorize: getSetting reports the app's grants (storage needs none from Android 11 on);
 * authorize of a scope the user allowed the app, and the system granted, succeeds; one the user refused fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizeManagerTest {
    @Test
    public void settingAndAuthorizeFollowTheAppsGrants() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.call("service.authorize", "getSetting", "[{},\"cb1\"]");
            String setting = String.valueOf(script.answer("cb1"));
            // Before anything is granted, camera reports false while writePhotosAlbum already
            // reports true; passing the answer as the message prints it whenever the check fails.
            assertTrue(setting, setting.contains("\"scope.camera\":false") && setting.contains("\"scope.writePhotosAlbum\":true"));

            // The recorded result (1) for CAMERA and the system grant on the next line are both in
            // place before cb2, which then reports camera as true.
            new DynamicPermission(script.activity).handlePermissionResult("com.example.webapp", "CAMERA", 1);
            shadowOf(script.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            script.call("service.authorize", "getSetting", "[{},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("\"scope.camera\":true"));
            script.call("service.authorize", "authorize", "[{\"scope\":\"scope.camera\"},\"cb3\"]");
            String answer = String.valueOf(script.answer("cb3"));
            assertTrue(answer, answer.contains("\"success\""));
        }
    }

    @Test
    public void aScopeTheUserRefusedFailsAndStorageNeedsNoGrant() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            // RECORD_AUDIO gets the recorded result 2 and no system grant, and authorize for
            // scope.record then answers a failure.
            new DynamicPermission(script.activity).handlePermissionResult("com.example.webapp", "RECORD_AUDIO", 2);
            script.call("service.authorize", "authorize", "[{\"scope\":\"scope.record\"},\"cb1\"]");
            String refused = String.valueOf(script.answer("cb1"));
            assertTrue(refused, refused.contains("\"fail\""));

            // writePhotosAlbum succeeds with no recorded result and no system grant at all.
            script.call("service.authorize", "authorize", "[{\"scope\":\"scope.writePhotosAlbum\"},\"cb2\"]");
            assertTrue(String.valueOf(script.answer("cb2")).contains("\"success\""));
        }
    }
}
