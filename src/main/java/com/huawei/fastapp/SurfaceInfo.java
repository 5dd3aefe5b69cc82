package com.huawei.fastapp;

import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

/** Data class for placing and orienting content on a {@link Surface}. */
@UnstableApi
public final class SurfaceInfo {

    /** The surface to render content to. */
    public final Surface surface;

    /** The width of the surface in pixels. */
    public final int width;

    /** The height of the surface in pixels. */
    public final int height;

    /**
     * The orientation angle in degrees to rotate the content clockwise. Supported values are 0, 90,
     * 180 and 270 degrees.
     */
    public final int orientationDegrees;

    /**
     * Creates an instance.
     *
     * @param surface The surface to render content to.
     * @param width The width of the surface in pixels.
     * @param height The height of the surface in pixels.
     */
    public SurfaceInfo(Surface surface,
                       int width,
                       int height)
    {
        // Orientation defaults to 0, so content is not rotated.
        this(surface, width, height, 0);
    }

    /**
     * Creates an instance.
     *
     * @param surface The surface to render content to.
     * @param width The width of the surface in pixels..
     * @param height The height of the surface in pixels.
     * @param orientationDegrees The orientation angle in degrees to rotate the content compared to
     *     the surface's observed coordinates. Supported values are 0, 90, 180 and 270 degrees.
     */
    public SurfaceInfo(Surface surface,
                       int width,
                       int height,
                       int orientationDegrees)
    {
        // Angles must already be normalised. For example, -90 or 360 is rejected and has to be
        // passed as 270 or 0.
        Assertions2.checkArgument(
                orientationDegrees == 0
                        || orientationDegrees == 90
                        || orientationDegrees == 180
                        || orientationDegrees == 270,
                "orientationDegrees must be 0, 90, 180, or 270");

        // The surface is not checked for null here, but equals and hashCode call methods on it.
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.orientationDegrees = orientationDegrees;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SurfaceInfo)) {
            return false;
        }

        SurfaceInfo that = (SurfaceInfo) o;
        // The cheap int fields are compared before surface.equals.
        return width == that.width
                && height == that.height
                && orientationDegrees == that.orientationDegrees
                && surface.equals(that.surface);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with multiplier 31, so equal instances
        // hash alike.
        int result = surface.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + orientationDegrees;
        return result;
    }
}
