/*
 * Drives scanCode through a RunningService: options it rejects first, then the two permissions are
 * allowed and each scan waits for the activity it starts for a result. The test takes the started
 * intent, copies its request code onto the service and feeds a result back, so the service's
 * pending callback gets answered. The first result is a ready-made QR code; the second comes from
 * actually building the scan activity, which cancels under Robolectric.
 */
package com.huawei.ascf.api.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;

/**
 * scanCode: once the user allowed the album and the camera, the scan screen comes up, and what it scanned (or its
 * cancel) reaches the service's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class ScanCodeModuleTest {
    // JUnit makes a new test instance per test method, so each test gets its own running service.
    private final RunningService service = new RunningService();

    @After
    public void tearDown() throws InterruptedException {
        // Stopping in @After can wait on the service's threads, hence InterruptedException.
        service.stop();
    }

    @Test
    public void scannedCodeReachesTheService() throws Exception {
        // A string where a boolean belongs, and a scanType value the module doesn't accept, both
        // fail before any permission has been granted.
        assertEquals("fail 12000101 onlyFromCamera error",
                service.call("system.scan", "scanCode", "[{\"onlyFromCamera\":\"yes\"}]"));
        assertEquals("fail 12000101 scanType error", service.call("system.scan", "scanCode", "[{\"scanType\":[\"ean\"]}]"));

        // Both scopes are granted up front so the scan that follows is not held back by a
        // permission request.
        service.allow("scope.writePhotosAlbum", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service.allow("scope.camera", Manifest.permission.CAMERA);
        // nothing answers before the scan screen does
        assertNull(service.callUnanswered("system.scan", "scanCode", "[{\"scanType\":[\"qrCode\"]}]"));
        // getNextStartedActivityForResult consumes the recorded intent, so the second scan below
        // reads its own entry and not this one.
        ShadowActivity.IntentForResult scan = shadowOf(service.container).getNextStartedActivityForResult();
        // result() answers the request with this code; without copying it the result would not be
        // matched to the waiting callback.
        service.requestCode = scan.requestCode;
        // A QR code built with QRCODE_SCAN_TYPE comes back with scanType "QR_CODE" next to its
        // text.
        HmsScan code = new HmsScan("hello", "hello".getBytes(StandardCharsets.UTF_8), HmsScanBase.QRCODE_SCAN_TYPE);
        assertEquals("success {\"result\":\"hello\",\"scanType\":\"QR_CODE\"}",
                service.result(Activity.RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, code)));

        // the scan screen here has no camera: it cancels
        service.callUnanswered("system.scan", "scanCode", "[{}]");
        scan = shadowOf(service.container).getNextStartedActivityForResult();
        service.requestCode = scan.requestCode;
        // The scan screen is instantiated from the class its intent names and run through setup;
        // the result code and intent it set while finishing are passed on as they are.
        Activity screen = Robolectric.buildActivity(Class.forName(scan.intent.getComponent().getClassName())
                .asSubclass(Activity.class), scan.intent).setup().get();
        assertEquals("fail 12000101 The user canceled the barcode scanning.",
                service.result(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
    }
}
