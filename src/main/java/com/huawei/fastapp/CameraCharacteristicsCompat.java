package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Read-only container for camera characteristics that caches the values read from them.
 *
 */
@RequiresApi(21)
public class CameraCharacteristicsCompat {

    /**
     * HashMap is not thread-safe, so every read and write of this map must hold the lock on this
     * instance.
     */
    @GuardedBy("this")
    @NonNull
    public final Map<CameraCharacteristics.Key<?>, Object> cache = new HashMap<>();

    /**
     * Internal implementation for the different functions.
     */
    @NonNull
    public final Characteristics impl;

    /**
     * Constructor that picks the implementation for the current API level.
     *
     * @param cameraCharacteristics Camera characteristics to create a CameraCharacteristicsCompat
     *                              instance from.
     */
    public CameraCharacteristicsCompat(@NonNull CameraCharacteristics cameraCharacteristics) {
        // API 28 and above use PhysicalCameraCharacteristics. Older levels use the plain wrapper.
        // The choice is fixed for the object's lifetime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            impl = new PhysicalCameraCharacteristics(cameraCharacteristics);
        } else {
            impl = new CameraCharacteristicsWrapper(cameraCharacteristics);
        }
    }

    /**
     * A method for test cases to create a {@link CameraCharacteristicsCompat} with a fake
     * {@link CameraCharacteristics}.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    @NonNull
    public static CameraCharacteristicsCompat create(
            @NonNull CameraCharacteristics cameraCharacteristics) {
        return new CameraCharacteristicsCompat(cameraCharacteristics);
    }

    /**
     * Get a camera characteristic field value.
     *
     * <p>Values are cached after the first read, except for the sensor orientation.
     *
     * @param key The characteristics field to read.
     * @return The value of that key, or {@code null} if the field is not set.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull CameraCharacteristics.Key<T> key) {
        // Sensor orientation skips the cache entirely, so every call reads it from impl again.
        if (isSensorOrientationKey(key)) {
            return impl.get(key);
        }
        T value;
        // The lookup and the fill run under one lock. Two threads therefore never both miss and
        // insert the same key.
        synchronized (this) {
            value = (T) cache.get(key);
            // Null results are never stored. A key that is not set is re-read from impl on every
            // call.
            if (value == null) {
                value = impl.get(key);
                if (value != null) {
                    cache.put(key, value);
                }
            }
        }
        return value;
    }

    /**
     * Returns the key set of the wrapped camera characteristics.
     *
     * @return the key set.
     */
    @NonNull
    public Set<String> getKeys() {
        return impl.getKeys();
    }

    /**
     * Only SENSOR_ORIENTATION returns true. Any key added here is read directly and never cached.
     */
    public final boolean isSensorOrientationKey(@NonNull CameraCharacteristics.Key<?> key) {
        // The sensor orientation is always read directly and never cached.
        if (key.equals(CameraCharacteristics.SENSOR_ORIENTATION)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the source camera characteristics.
     *
     * @see CameraCharacteristics
     */
    @NonNull
    public CameraCharacteristics getCameraCharacteristics() {
        return this.impl.unwrap();
    }

    /**
     * This is an interface for implementation of CameraCharacteristicsCompat.
     */
    public interface Characteristics {
        /**
         * Returns a wrapped camera characteristics.
         */
        @NonNull
        CameraCharacteristics unwrap();

        /**
         * Returns a CameraCharacteristics's field value.
         */
        @Nullable
        <T> T get(@NonNull CameraCharacteristics.Key<T> key);

        /**
         * Returns a CameraCharacteristics's key set.
         */
        @NonNull
        Set<String> getKeys();
    }

}
