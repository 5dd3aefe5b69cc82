package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.InitializationException;

import java.util.Set;

/**
 * Requires API 21. getCamera expects an id taken from getCameraIds. The factory may be given a
 * null selector and can fail with InitializationException.
 */
@RequiresApi(21)
public interface CameraProvider {
    /**
     * Gets a set of the available camera IDs.
     *
     * @return Returns a set of the available camera IDs.
     */
    @NonNull
    Set<String> getCameraIds();

    /**
     * Gets an implementation of a camera by its camera ID.
     *
     * @param cameraId Camera id should come from the set of camera IDs.
     **/
    @NonNull
    CameraInternal getCamera(@NonNull String cameraId) throws CameraUnavailableException;

    /**
     * Gets cameraInfo if available.
     *
     * @return cameraInfo.
     */
    @Nullable
    Object getCameraInfo();

    /**
     * A factory interface for building CameraProvider instances.
     */
    interface CameraProviderFactory {
        /**
         * Creates a CameraProvider.
         *
         * @param context                 The Android context.
         * @param executorHandler         The ExecutorHandlerPair to be used for internal tasks.
         * @param availableCamerasLimiter The current camera selector, may be null.
         * @return A CameraProvider.
         */
        @NonNull
        CameraProvider create(
                @NonNull Context context,
                @NonNull ExecutorHandlerPair executorHandler,
                @Nullable CameraSelector availableCamerasLimiter)
                throws InitializationException;
    }
}
