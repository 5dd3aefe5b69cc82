package com.huawei.hms.mlsdk.livenessdetection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.livenessdetection.ui.LivenessDetectActivity;

/**
 * Liveness detection and capture. Provide users with an operation entry for starting live face detection, including passing the detection result to the callback.
 *
 */
public final class MLLivenessCapture {
    /**
     * Shared by the singleton: each startDetect call replaces it, so results go to whoever started
     * detection last.
     */
    private Callback callback;

    /**
     * Default until setConfig is called: type 0, options 0, all feature switches off.
     */
    private MLLivenessCaptureConfig config = new MLLivenessCaptureConfig.Builder().build();

    private MLLivenessCapture() {
    }

    @KeepOriginal
    public static synchronized MLLivenessCapture getInstance() {
        return MLLivenessCapture.InstanceHolder.getInstance();
    }

    public MLLivenessCaptureConfig getConfig() {
        return this.config;
    }

    @KeepOriginal
    public void setConfig(MLLivenessCaptureConfig config) {
        this.config = config;
    }

    /**
     * Starts the liveness detection screen after checking the camera permission.
     *
     * @param activity Android context, which is usually {@code Activity}
     * @param callback Callback object, which is used to set the face detection success and failure callback functions
     */
    @KeepOriginal
    public void startDetect(Activity activity, Callback callback) {
        this.callback = callback;
        Context context = activity.getBaseContext();
        String[] permissions = {"android.permission.CAMERA"};
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // check camera permission
        if (packageManager.checkPermission(permissions[0], packageName) == -1) {
            SmartLog.e("MLLivenessCapture", "need CAMERA permission");
            if (callback != null) {
                this.callback.onFailure(11401);
            }
            return;
        }
        // Nothing is returned here; results reach the caller only through notifySuccess or
        // notifyFailure.
        activity.startActivity(new Intent(activity, LivenessDetectActivity.class));
    }


    /**
     * Does nothing if no callback was ever given or null was passed to startDetect.
     */
    public void notifySuccess(MLLivenessCaptureResult livenessCaptureResult) {
        if (this.callback != null) {
            this.callback.onSuccess(livenessCaptureResult);
        }
    }

    public void notifyFailure(int errorCode) {
        if (this.callback != null) {
            this.callback.onFailure(errorCode);
        }
    }

    /**
     * A callback for receiving detection results.
     *
     */
    @KeepOriginal
    public interface Callback {
        /**
         * This method is executed if liveness detection succeeds.
         *
         * @param captureResult Result object of liveness detection.
         */
        void onSuccess(MLLivenessCaptureResult captureResult);

        /**
         * This method is executed when liveness detection fails.
         *
         * @param errorCode Detection error code.
         */
        void onFailure(int errorCode);
    }

    /**
     * The instance is created once, when this holder class is first initialized.
     */
    public static class InstanceHolder {
        private static MLLivenessCapture instance = new MLLivenessCapture();

        public static MLLivenessCapture getInstance() {
            return instance;
        }
    }
}
