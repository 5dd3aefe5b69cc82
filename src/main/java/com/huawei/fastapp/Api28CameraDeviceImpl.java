/*
 * Creates camera capture sessions on API 28 by handing a platform SessionConfiguration to the
 * wrapped CameraDevice, and turns the platform access exception into its compat form.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;
import androidx.camera.camera2.internal.compat.params.SessionConfigurationCompat;

/**
 * 适配于 API28 的 CameraDevice 实现类
 */
@RequiresApi(28)
public class Api28CameraDeviceImpl extends Camera2SessionImpl {
    public Api28CameraDeviceImpl(@NonNull CameraDevice cameraDevice) {
        // The device must be non-null; the null second argument goes to the superclass unchanged.
        super(Preconditions3.checkNotNull(cameraDevice), null);
    }

    @Override
    public void createCaptureSession(@NonNull SessionConfigurationCompat sessionConfig) throws CameraAccessExceptionCompat {
        // The value from k() is cast to the platform SessionConfiguration, so any other type fails
        // with ClassCastException, and a null result fails the check below.
        SessionConfiguration sessionConfiguration = (SessionConfiguration) sessionConfig.k();
        Preconditions3.checkNotNull(sessionConfiguration);
        try {
            cameraDevice.createCaptureSession(sessionConfiguration);
        }catch (CameraAccessException e){
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
