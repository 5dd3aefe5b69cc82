/*
 * Forwards camera opening and characteristics lookup straight to the platform camera manager
 * inherited from the parent class, on API 29 and up. Each platform CameraAccessException is
 * rethrown as the compat exception type, so callers handle one checked exception.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.concurrent.Executor;

@RequiresApi(29)
public class Api29CameraWrapper extends Api28CameraManagerImpl {
    public Api29CameraWrapper(@NonNull Context context) {
        super(context);
    }

    @RequiresPermission("android.permission.CAMERA")
    @Override
    public void openCamera(
            @NonNull String cameraId,
            @NonNull Executor executor,
            @NonNull CameraDevice.StateCallback callback)
            throws CameraAccessExceptionCompat {
        try {
            // Uses the Executor-based openCamera overload, so the state callbacks run on the given
            // executor rather than on a Handler thread.
            cameraManager.openCamera(cameraId, executor, callback);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }

    @NonNull
    @Override
    public CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId)
            throws CameraAccessExceptionCompat {
        try {
            return cameraManager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
