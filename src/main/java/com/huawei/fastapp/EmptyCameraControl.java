/*
 * A CameraControl2 that does nothing. Each query answers false or null, and each setter and
 * session callback returns without effect, so it never holds an image proxy or reports flash or
 * capture as active.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyCameraControl implements CameraControl2 {
    @Override
    public boolean onImageProxyReceived(@NonNull androidx.camera.core.h imageProxy) {
        return false;
    }

    @Nullable
    @Override
    public androidx.camera.core.h getImageProxy() {
        return null;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isCapturing() {
        return false;
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
    }

    @Override
    public void onSessionConfigured(@NonNull androidx.camera.core.impl.o.b sessionConfigBuilder) {
    }

    @Override
    public void setRecording(boolean isRecording) {
    }
}
