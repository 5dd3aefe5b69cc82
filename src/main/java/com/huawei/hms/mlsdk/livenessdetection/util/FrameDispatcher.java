/*
 * Receives each camera preview frame as a YUV byte array and passes it to the frame target's
 * handler, but only when that handler is a LivenessHandler. Frames are dropped while the target is
 * null. The first frame also logs a camera-ready timestamp, once.
 */
package com.huawei.hms.mlsdk.livenessdetection.util;

import android.os.Handler;

import com.huawei.hms.ml.camera.CameraManager;
import com.huawei.hms.ml.common.utils.SmartLog;

/**
 * Frame Dispatcher
 *
 */

public class FrameDispatcher implements CameraManager.FrameCallback {
    private FrameTarget target;

    private boolean cameraReady;

    public FrameDispatcher(FrameTarget target) {
        this.target = target;
    }

    @Override
    public void onFrame(byte[] yuv) {
        if (this.target != null) {
            if (!this.cameraReady) {
                this.cameraReady = true;
                StringBuilder logBuilder = LogUtils.newLogBuilder("Camera Ready: ");
                logBuilder.append(System.currentTimeMillis());
                SmartLog.i("TimeDelay", logBuilder.toString());
            }

            Handler handler = this.target.getHandler();
            if (handler instanceof LivenessHandler) {
                LivenessHandler livenessHandler = (LivenessHandler) handler;
                livenessHandler.submitFrame(yuv);
            }

        }
    }
}
