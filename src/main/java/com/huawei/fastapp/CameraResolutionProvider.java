package com.huawei.fastapp;

import android.content.Context;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.InitializationException;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.UseCaseConfig;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provider interface to get the resolution from camera hal
 */
@RequiresApi(21)
public interface CameraResolutionProvider {
    /**
     * Interface used to create CameraResolutionProvider
     */
    public interface CameraProviderFactory {
        /**
         * Create CameraResolutionProvider
         *
         * @param context the context
         * @param config  the camera provider config
         * @param cameras the support camera ids
         * @return camera resolution provider instance
         * @throws InitializationException if init failed
         */
        @NonNull
        CameraResolutionProvider createCameraProvider(@NonNull Context context,
                @Nullable Object config, @NonNull Set<String> cameras) throws InitializationException;
    }

    /**
     * Check the config supported or not
     *
     * @param cameraId the camera id
     * @param configs  the camera config to check
     * @return supported or not
     */
    boolean isConfigSupported(@NonNull String cameraId, @Nullable List<SurfaceConfig> configs);

    /**
     * Find the support camera config for the given format and wanted size
     *
     * @param cameraId     the camera id
     * @param imageFormat  the image format
     * @param wantedSize   the wanted size
     * @return CameraConfig
     */
    @Nullable
    SurfaceConfig findCameraConfig(@NonNull String cameraId, int imageFormat, @NonNull Size wantedSize);

    /**
     * Get the suggested resolution for the concrete camera id and the use cases config
     *
     * @param cameraId      the camera id
     * @param streamConfigs the existing stream configs
     * @param useCases      the use cases
     * @return the suggested size for each use case
     */
    @NonNull
    Map<UseCaseConfig<?>, Size> getSuggestedResolutions(@NonNull String cameraId,
            @NonNull List<VideoStreamConfig> streamConfigs, @NonNull List<UseCaseConfig<?>> useCases);
}
