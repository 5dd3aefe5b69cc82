/*
 * Checks system.barcode's scan from the call to the answer. The camera is granted by the system
 * through Robolectric and by the app through DynamicPermission. The test then calls scan, polls
 * for the activity started for a result, feeds a result Intent back through the page's
 * onActivityResult with that request code, and reads the cb1 answer.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

/**
 * system.barcode as ApiRegistry registers it: with the camera allowed for the app (its permission dialog answered
 * "allow") and by the system, scan opens the scan screen, and the code that screen hands back reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.moduletests")
public class BarcodeModuleTest {
    @Test
    public void scanOpensTheScannerAndAnswersItsCode() throws Exception {
        ScriptBridge script = new ScriptBridge("com.example.shop", "system.barcode", BarcodeModule.class, false);
        Activity activity = script.loader;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES);
        // what the app's permission dialog stores on "allow"
        new DynamicPermission(activity).handlePermissionResult("com.example.shop", "CAMERA", 1);

        script.call("scan", "[\"cb1\"]");
        ShadowActivity.IntentForResult scanner = null;
        // Up to 1500 rounds of 20 ms, about 30 s, idling the main looper each round, because the
        // scanner has not been started by the time call returns.
        for (int i = 0; i < 1500 && scanner == null; i++) {
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            scanner = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(ScanKitActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // SCAN_RESULT holds an HmsScan built from the code's text, that text's UTF-8 bytes and the
        // QR code type.
        Intent result = new Intent().putExtra("SCAN_RESULT",
            new HmsScan("https://shop.example/item/42", "https://shop.example/item/42".getBytes(StandardCharsets.UTF_8),
                HmsScan.QRCODE_SCAN_TYPE));
        // The request code of the scanner's start is handed back, so the page can pass the result
        // to the scan that is waiting for it.
        script.page.onActivityResult(scanner.requestCode, Activity.RESULT_OK, result);
        String answer = script.answer("cb1");
        assertTrue(answer, answer != null && answer.contains("\"result\":\"https://shop.example/item/42\""));
    }
}
