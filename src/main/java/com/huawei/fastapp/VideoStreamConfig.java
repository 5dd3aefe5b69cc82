package com.huawei.fastapp;

import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.SurfaceConfig;

import com.google.auto.value.AutoValue;

/**
 * {@link SurfaceConfig} and configuration.
 */
@AutoValue
@RequiresApi(21)
public abstract class VideoStreamConfig {
    /**
     * {@link SurfaceConfig}.
     */
    @NonNull
    public abstract SurfaceConfig getSource();

    /**
     * Expected stream rotation degrees.
     */
    public abstract int getRotationDegrees();

    /**
     * Resolution of the video stream.
     */
    @NonNull
    public abstract Size getResolution();

    /**
     * Video stream frame rate range, if any.
     */
    @Nullable
    public abstract Range<Integer> getFpsRange();

    /**
     * Creates a {@link VideoStreamConfig}.
     */
    @NonNull
    public static VideoStreamConfig create(
            @NonNull SurfaceConfig cameraConfig,
            int rotationDegrees,
            @NonNull Size resolution,
            @Nullable Range<Integer> fpsRange) {
        // The arguments follow the getters' order. fpsRange may be null when no frame-rate range
        // applies; the other references are marked non-null. The returned AttachedSurfaceInfo is a
        // subclass of this type.
        return new AttachedSurfaceInfo(cameraConfig, rotationDegrees, resolution, fpsRange);
    }
}
