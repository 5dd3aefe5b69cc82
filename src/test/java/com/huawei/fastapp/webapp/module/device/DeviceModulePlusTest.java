package com.huawei.fastapp.webapp.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.FrameLayout;

import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.PageManager;
import com.huawei.fastapp.webapp.WebAppScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The web app's system.deviceplus: getInfoSync answers the device's info with the fields the web runtime adds: the
 * page's font size (16 while no page is open), the language as language_country, and the camera as authorized only
 * once the app holds the permission.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceModulePlusTest {
    @Test
    public void infoCarriesTheWebFields() throws Exception {
        try (WebAppScript script = new WebAppScript()) {
            script.app.setLifecycleListener(new PageManager(script.app, new AppConfig2(),
                new FrameLayout(script.activity)));
            Map<?, ?> info = (Map<?, ?>) script.call("system.deviceplus", "getInfoSync", "[]");
            assertEquals(16, info.get("fontSizeSetting"));
            assertEquals("en_US", info.get("language"));
            assertFalse((Boolean) info.get("cameraAuthorized"));

            shadowOf(script.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            info = (Map<?, ?>) script.call("system.deviceplus", "getInfoSync", "[]");
            assertTrue((Boolean) info.get("cameraAuthorized"));
        }
    }
}
