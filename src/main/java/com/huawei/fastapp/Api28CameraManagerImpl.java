/*
 * Forwards availability callbacks and camera opening to the platform CameraManager with an
 * Executor. On API 28 it turns one specific RuntimeException, raised when the top stack frame is
 * the shutter-sound method, into a CameraAccessExceptionCompat. Both openCamera and
 * getCameraCharacteristics share this test through isShutterSoundBug and rethrowAsCompat.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.RequiresPermission;
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import java.util.concurrent.Executor;

/**
 * 适配于 API28 的 CameraManager 实现类
 */
@RequiresApi(28)
public class Api28CameraManagerImpl extends CameraManagerImpl {
    public static Api28CameraManagerImpl create(@NonNull Context context) {
        return new Api28CameraManagerImpl(context);
    }

    public Api28CameraManagerImpl(@NonNull Context context) {
        super(context, null);
    }

    @Override
    public void registerAvailabilityCallback(@NonNull Executor executor, @NonNull CameraManager.AvailabilityCallback callback) {
        cameraManager.registerAvailabilityCallback(executor, callback);
    }

    @Override
    public void unregisterAvailabilityCallback(@NonNull CameraManager.AvailabilityCallback callback) {
        cameraManager.unregisterAvailabilityCallback(callback);
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    public void openCamera(@NonNull String cameraId, @NonNull Executor executor, @NonNull CameraDevice.StateCallback callback) throws CameraAccessExceptionCompat {
        try {
            cameraManager.openCamera(cameraId, executor, callback);
        }catch (CameraAccessException e){
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }catch (IllegalArgumentException | SecurityException e){
            throw e;
        }catch (RuntimeException e){
            if (isShutterSoundBug(e)){
                // rethrowAsCompat always throws, so the throw below is reached only when the
                // exception is not the shutter-sound case.
                rethrowAsCompat(e);
            }
            throw e;
        }
    }

    @NonNull
    @Override
    public CameraCharacteristics getCameraCharacteristics(@NonNull String cameraId) throws CameraAccessExceptionCompat {
        try {
            return super.getCameraCharacteristics(cameraId);
        } catch (RuntimeException e){
            if (isShutterSoundBug(e)){
                rethrowAsCompat(e);
            }
            throw e;
        }
    }

    /**
     * 给定的异常是否是由于在执行打开或获取相机特征时禁用快门声音的相机不可用而引起的。
     *
     * @param e 异常
     */
    public final boolean isShutterSoundBug(@NonNull Throwable e) {
        // VERSION_CODES.P is API 28, so on every other version this returns false even for a
        // matching exception.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.P && isShutterSoundException(e);
    }

    /**
     * 抛出一个 CameraAccessException 异常（因为这是 API 28 规范可能会发生的情况）
     *
     * @param e 原始异常
     */
    public final void rethrowAsCompat(@NonNull Throwable e) throws CameraAccessExceptionCompat {
        throw new CameraAccessExceptionCompat(10001, e);
    }

    /**
     * 给定的异常是否是相机快门声音异常
     *
     * @param throwable 异常
     */
    public static boolean isShutterSoundException(@NonNull Throwable throwable) {
        // Only an exception whose class is exactly RuntimeException qualifies; subclasses fail
        // this equals check.
        if (throwable.getClass().equals(RuntimeException.class)) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            if (stackTrace != null) {
                if (stackTrace.length >= 0) {
                    // A match requires the innermost frame, where the exception was thrown, to be
                    // the method named _enableShutterSound.
                    return "_enableShutterSound".equals(stackTrace[0].getMethodName());
                }
            }
        }
        return false;
    }
}
