/*
 * Adapts a platform OutputConfiguration to the OutputConfigBase API by wrapping it in a
 * ConfigHolder. The holder also keeps two values that this class manages itself: a physical camera
 * id and a locked flag. The surface and the surface group id are read through getConfiguration.
 * The other accessors read or write the holder's fields directly.
 */
package com.huawei.fastapp;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Compatible Implement for {@link android.hardware.camera2.params.OutputConfiguration}
 */
@RequiresApi(24)
public class OutputConfigurationWrapper extends OutputConfigBase {
    /**
     * Each public constructor builds a fresh ConfigHolder, so the camera id starts as null and
     * locked starts as false.
     */
    public OutputConfigurationWrapper(@NonNull Surface surface) {
        this(new ConfigHolder(new OutputConfiguration(surface)));
    }

    public OutputConfigurationWrapper(int surfaceGroupId, @NonNull Surface surface) {
        this(new ConfigHolder(new OutputConfiguration(surfaceGroupId, surface)));
    }

    /**
     * The members below cast wrappedObject to ConfigHolder, so the object passed in here must be a
     * ConfigHolder; the other constructors and wrap do this themselves.
     */
    public OutputConfigurationWrapper(@NonNull Object object) {
        super(object);
    }

    @RequiresApi(24)
    public static OutputConfigurationWrapper wrap(@NonNull OutputConfiguration outputConfiguration) {
        return new OutputConfigurationWrapper(new ConfigHolder(outputConfiguration));
    }

    @Override
    @Nullable
    public Surface getSurface2() {
        return ((OutputConfiguration) getConfiguration()).getSurface();
    }

    @Override
    @NonNull
    public List<Surface> getSurfaces() {
        // Always returns a one-element list, even when getSurface2 returns null.
        return Collections.singletonList(getSurface2());
    }

    @Override
    public int getSurfaceGroupId2() {
        return ((OutputConfiguration) getConfiguration()).getSurfaceGroupId();
    }

    @Override
    @Nullable
    public String getPhysicalCameraId() {
        return ((ConfigHolder) wrappedObject).physicalCameraId;
    }

    @Override
    public void lock() {
        ((ConfigHolder) wrappedObject).locked = true;
    }

    @Override
    public void setPhysicalCameraId(@Nullable String s) {
        ((ConfigHolder) wrappedObject).physicalCameraId = s;
    }

    @NonNull
    @Override
    public Object getConfiguration() {
        // Checks the holder type before the cast on the next line.
        Preconditions3.checkArgument(wrappedObject instanceof ConfigHolder);
        return ((ConfigHolder) wrappedObject).configuration;
    }

    @Override
    public boolean isLocked() {
        return ((ConfigHolder) wrappedObject).locked;
    }

    /**
     * Holds the mutable extras next to the immutable platform configuration, so that two wrappers
     * compare equal only when all three fields match.
     */
    public static final class ConfigHolder {
        @Nullable
        public String physicalCameraId;

        @NonNull
        public final OutputConfiguration configuration;
        public boolean locked;

        public ConfigHolder(@NonNull OutputConfiguration configIn) {
            this.configuration = configIn;
        }

        @Override
        public boolean equals(Object o) {
            // A null argument fails instanceof, so equals(null) returns false.
            if (!(o instanceof ConfigHolder)) {
                return false;
            }
            ConfigHolder c = (ConfigHolder) o;
            return (Objects.equals(this.configuration, c.configuration) &&
                    this.locked == c.locked &&
                    Objects.equals(this.physicalCameraId, c.physicalCameraId));
        }

        @Override
        public int hashCode() {
            int configHashCode = this.configuration.hashCode();
            // (result << 5) - result equals result * 31, and int overflow wraps. For example, a
            // config hash of 2 gives 31 ^ 2 = 29. A locked flag of true gives 29 * 31 ^ 1 = 898. A
            // null id then gives 898 * 31 ^ 0 = 27838.
            int result = 31 ^ configHashCode;

            int lockedHashCode = this.locked ? 1 : 0;
            result = ((result << 5) - result) ^ lockedHashCode;

            int idHashCode = (this.physicalCameraId == null ? 0 : this.physicalCameraId.hashCode());
            result = ((result << 5) - result) ^ idHashCode;

            return result;
        }
    }
}
