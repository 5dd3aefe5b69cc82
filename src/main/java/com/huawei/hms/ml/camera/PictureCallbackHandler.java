/*
 * Passes each captured picture's bytes to an image callback, and brackets that call with begin and
 * end messages when the holder has a handler.
 */
package com.huawei.hms.ml.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class PictureCallbackHandler implements Camera.PictureCallback {
    private CameraManager.ImageCallback imageCallback;

    private CameraHandlerHolder cameraHolder;

    public PictureCallbackHandler(CameraHandlerHolder cameraHolder, CameraManager.ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
        this.cameraHolder = cameraHolder;
    }

    @Override
    public final void onPictureTaken(byte[] data, Camera camera) {
        // The handler is read once, so both messages go to the same handler.
        Handler handler = cameraHolder.handler;
        // With no handler the data is still delivered, just without messages.
        if (handler == null) {
            imageCallback.onImage(data);
            return;
        }
        Message.obtain(handler, R.id.mlkit_camera_picture_ha_begin, "MLKitCamera").sendToTarget();

        imageCallback.onImage(data);
        Message.obtain(handler, R.id.mlkit_camera_picture_ha_end).sendToTarget();
    }
}
