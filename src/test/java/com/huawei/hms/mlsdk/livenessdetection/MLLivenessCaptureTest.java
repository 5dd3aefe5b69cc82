/*
 * Covers the two ways a liveness capture ends here, where no detection engine exists. Without the
 * camera permission, startDetect fails at once with code 11401 and starts no screen. With the
 * permission granted, the detection screen starts, reports the absent engine through the same
 * callback and finishes. The shared callback collects failure codes in arrival order and treats
 * any success as a test error.
 */
package com.huawei.hms.mlsdk.livenessdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.hms.mlsdk.livenessdetection.ui.LivenessDetectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MLLivenessCaptureTest {
    private final List<Integer> failures = new ArrayList<>();

    /**
     * onSuccess throws, so any path that reports a pass fails the test; failure codes are kept in
     * order for the list comparisons.
     */
    private final MLLivenessCapture.Callback callback = new MLLivenessCapture.Callback() {
        @Override
        public void onSuccess(MLLivenessCaptureResult captureResult) {
            throw new AssertionError("no liveness engine here: nothing can pass");
        }

        @Override
        public void onFailure(int errorCode) {
            failures.add(errorCode);
        }
    };

    @Test
    public void withoutCameraPermissionNothingStarts() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With no requested permissions declared in the package info and CAMERA denied at runtime,
        // the capture sees no camera permission.
        info.requestedPermissions = new String[0];
        info.requestedPermissionsFlags = new int[0];
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MLLivenessCapture.getInstance().startDetect(host, callback);
        // The failure is already recorded when startDetect returns, since the looper isn't idled
        // before this check.
        assertEquals(List.of(11401), failures);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void detectionScreenReportsTheAbsentEngineAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Declaring CAMERA as requested and granted lets startDetect pass its permission check and
        // launch the detection screen.
        info.requestedPermissions = new String[] {Manifest.permission.CAMERA};
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        MLLivenessCapture.getInstance().startDetect(host, callback);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LivenessDetectActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the intent that startDetect fired; idling the main looper
        // afterwards drains anything queued on it before failures is read.
        LivenessDetectActivity screen = Robolectric.buildActivity(LivenessDetectActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MLLivenessDetectView.ENGINE_ABSENT), failures);
        assertTrue(screen.isFinishing());
    }
}
