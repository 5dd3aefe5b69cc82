/*
 * Drives CaptureActivity under Robolectric with the camera permission granted. The first test
 * fires the fake surface holder's callbacks so the activity opens the camera. It then feeds a
 * synthetic NV21 frame with a QR code to the shadow camera's preview callback and pumps the main
 * looper until the activity finishes with the decoded text. The second test moves the main
 * looper's clock forward to check that an idle screen closes between four and five minutes.
 */
package com.huawei.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.qrcode.util.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The live scan: once the preview surface exists the screen opens the camera, its decode handler
 * reads a preview frame with ZXing and the found code goes back to the caller as SCAN_RESULT.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Together with PREVIEW_HEIGHT this sets the frame size: 640 × 480 × 3 / 2 = 460800 bytes.
     */
    private static final int PREVIEW_WIDTH = 640;

    private static final int PREVIEW_HEIGHT = 480;

    @Test
    public void qrCodeInPreviewFrameIsReturnedAsScanResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so it already holds it during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // setup() takes the activity through create, start and resume.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class,
            new Intent(app, CaptureActivity.class).putExtra("intent_scan_function_tip", "Scan the ticket")).setup().get();

        SurfaceView surfaceView =
            activity.findViewById(ResourceHelper.getViewId(activity, "scanqrcode_sdk_preview_view"));
        SurfaceHolder holder = surfaceView.getHolder();
        // The callbacks are copied into a new list first, so a callback that adds or removes
        // callbacks during the loop does not disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The private camera field is read by reflection; it is only set once surfaceCreated has
        // opened the camera.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        // Hands the frame to the preview callback the activity set on the camera.
        shadowOf(camera).invokePreviewCallback(frameWithQrCode("https://example.com/ticket/42"));

        // Decoding runs off the main thread, so each turn sleeps 20 ms and then runs the messages
        // posted to the main looper; 1500 turns allow about 30 seconds.
        for (int i = 0; i < 1500 && !activity.isFinishing(); i++) {
            Thread.sleep(20L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.com/ticket/42", shadowOf(activity).getResultIntent().getStringExtra("SCAN_RESULT"));
    }

    @Test
    public void screenClosesAfterFiveMinutesWithoutScan() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity activity =
            Robolectric.buildActivity(CaptureActivity.class, new Intent(app, CaptureActivity.class)).setup().get();

        // Four minutes of looper time is not yet enough to close the screen; one more minute is,
        // so the limit is above four minutes and at most five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(activity.isFinishing());
    }

    /**
     * An NV21 preview frame (white, chroma neutral) with a 200 px QR code in its middle.
     */
    private static byte[] frameWithQrCode(String text) throws Exception {
        // A 200 × 200 matrix; the loops read its actual width and height rather than assuming 200.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a full-size Y plane followed by interleaved V/U samples at quarter size, so
        // 1.5 bytes per pixel.
        byte[] frame = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
        // 128 makes the chroma neutral; the next fill then turns only the Y plane white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, PREVIEW_WIDTH * PREVIEW_HEIGHT, (byte) 255);
        // Centres the code: left = (640 − 200) / 2 = 220 and top = (480 − 200) / 2 = 140.
        int left = (PREVIEW_WIDTH - matrix.getWidth()) / 2;
        int top = (PREVIEW_HEIGHT - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    // A dark module sets the luma of its pixel to 0; only the Y plane is written,
                    // so the frame stays grey-free black and white.
                    frame[(top + y) * PREVIEW_WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
