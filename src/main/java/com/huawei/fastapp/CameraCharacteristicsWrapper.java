/*
 * Wraps a CameraCharacteristics object behind the CameraCharacteristicsCompat.Characteristics
 * interface. get forwards each lookup straight to the wrapped object and unwrap returns that
 * object, but getKeys reports an empty set whatever the wrapped object holds.
 */
package com.huawei.fastapp;

import android.hardware.camera2.CameraCharacteristics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Collections;
import java.util.Set;

@RequiresApi(21)
public class CameraCharacteristicsWrapper implements CameraCharacteristicsCompat.Characteristics {

    @NonNull
    public final CameraCharacteristics characteristics;

    public CameraCharacteristicsWrapper(@NonNull CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Return the value for the given key.
     * <p>
     * 返回给定key的值
     * </p>
     */
    @Nullable
    @Override
    public <T> T get(@NonNull CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }

    @NonNull
    @Override
    public Set<String> getKeys() {
        // The empty set is immutable, so callers cannot add to it, and it lists no keys even when
        // get would find values.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    public CameraCharacteristics unwrap() {
        return characteristics;
    }
}
