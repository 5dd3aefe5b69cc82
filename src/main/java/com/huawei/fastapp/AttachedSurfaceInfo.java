/*
 * Immutable value holder that pairs a SurfaceConfig with an int format, a Size and an optional
 * Integer range, and exposes them through the VideoStreamConfig getters. equals and hashCode
 * compare all four values, so instances can serve as map keys or be matched against any other
 * VideoStreamConfig.
 */
package com.huawei.fastapp;

import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.SurfaceConfig;

/**
* Attached surface info
*
*/
public final class AttachedSurfaceInfo extends VideoStreamConfig {
    public final SurfaceConfig cameraConfig;

    public final int imageFormat;

    public final Size size;

    public final Range<Integer> format;

    /**
     * cameraConfig and size are required and throw NullPointerException when null; format may be
     * null and is kept as given.
     */
    public AttachedSurfaceInfo(SurfaceConfig cameraConfig, int imageFormat, Size size,
                        @Nullable Range<Integer> format) {
        if (cameraConfig == null) {
            throw new NullPointerException("Null surfaceConfig");
        }
        this.cameraConfig = cameraConfig;
        this.imageFormat = imageFormat;
        if (size == null) {
            throw new NullPointerException("Null size");
        }
        this.size = size;
        this.format = format;
    }

    /**
     * Returns the stored imageFormat value; equals compares this field against the other object's
     * getRotationDegrees().
     */
    @Override
    public int getRotationDegrees() {
        return imageFormat;
    }

    @NonNull
    @Override
    public Size getResolution() {
        return size;
    }

    @NonNull
    @Override
    public SurfaceConfig getSource() {
        return cameraConfig;
    }

    @Nullable
    @Override
    public Range<Integer> getFpsRange() {
        return format;
    }

    /**
     *  equals action
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else {
            // Any VideoStreamConfig can be equal, not only this class, because the comparison goes
            // through the getters; a null format matches only a null fps range.
            if (object instanceof VideoStreamConfig) {
                VideoStreamConfig streamConfig = (VideoStreamConfig) object;
                if (cameraConfig.equals(streamConfig.getSource())
                    && imageFormat == streamConfig.getRotationDegrees()
                    && size.equals(streamConfig.getResolution())) {
                    return format == null ? streamConfig.getFpsRange() == null
                        : format.equals(streamConfig.getFpsRange());
                }
            }
            return false;
        }
    }

    /**
    *  hash code
    */
    @Override
    public int hashCode() {
        // Folds each field in with XOR and the multiplier 1000003; a null format adds 0, so
        // objects with equal fields get equal hashes.
        int hashCode = ((cameraConfig.hashCode() ^ 1000003) * 1000003 ^ imageFormat) * 1000003
            ^ size.hashCode();
        hashCode *= 1000003;
        return hashCode ^ (format == null ? 0 : format.hashCode());
    }

    @Override
    public String toString() {
        return new StringBuilder("AttachedSurfaceInfo{surfaceConfig=").append(cameraConfig)
            .append(", imageFormat=")
            .append(imageFormat).append(", size=").append(size).append(", targetFrameRate=")
            .append(format).append("}")
            .toString();
    }
}
