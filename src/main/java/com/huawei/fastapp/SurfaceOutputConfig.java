package com.huawei.fastapp;

import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.auto.value.AutoValue;

/**
 * surface output configuration creator
 *
 */
@AutoValue
@RequiresApi(21)
public abstract class SurfaceOutputConfig {
    /**
     *  surface output configuration creator
     * @param surface output surface
     * @param resolution surface resolution
     * @param imageFormat image format
     * @return surface output configuration
     */
    @NonNull
    public static SurfaceOutputConfig create(@NonNull Surface surface, @NonNull Size resolution,
                                             int imageFormat) {
        // The only factory shown. It returns a SurfaceOutputImpl that holds the surface,
        // resolution and format as passed, and imageFormat is not validated here. API 21 is
        // required because android.util.Size was added in that level.
        return new SurfaceOutputImpl(surface, resolution, imageFormat);
    }

    /**
     * get surface output
     * @return surface output
     */
    public abstract @NonNull Surface getSurface();

    /**
     * get surface resolution
     * @return surface resolution
     */
    public abstract @NonNull Size getResolution();

    /**
     * get image format
     * @return image format
     */
    public abstract int getFormat();
}
