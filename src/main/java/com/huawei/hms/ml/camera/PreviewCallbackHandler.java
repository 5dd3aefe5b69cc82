/*
 * Passes each preview frame's bytes to a frame callback, and brackets that call with begin and end
 * messages when the holder has a handler.
 */
package com.huawei.hms.ml.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class PreviewCallbackHandler implements Camera.PreviewCallback {
    private CameraManager.FrameCallback frameCallback;

    private CameraHandlerHolder cameraHolder;

    public PreviewCallbackHandler(CameraHandlerHolder cameraHolder, CameraManager.FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
        this.cameraHolder = cameraHolder;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // The handler is read once, so both messages reach the same handler.
        Handler handler = cameraHolder.handler;
        if (handler == null) {
            frameCallback.onFrame(data);
            return;
        }

        // Only the begin message carries the "MLKitCamera" object; the end message has none.
        Message.obtain(handler, R.id.mlkit_camera_preview_ha_begin, "MLKitCamera").sendToTarget();
        frameCallback.onFrame(data);

        Message.obtain(handler, R.id.mlkit_camera_preview_ha_end).sendToTarget();
    }
}
