/*
 * Holds a fixed list of CameraConfigProvider instances and answers two kinds of lookup on it.
 * hasPlugin matches subclasses; findPlugin matches only the exact runtime class. A subclass
 * instance can therefore make hasPlugin true while findPlugin for the parent class returns null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

@RequiresApi(21)
public class ComponentRegistry3 {

    /**
     * Copied from the constructor argument, so later changes to the caller's list do not reach
     * this registry.
     */
    @NonNull
    public final List<CameraConfigProvider> plugins;

    public ComponentRegistry3(@NonNull List<CameraConfigProvider> list) {
        this.plugins = new ArrayList<>(list);
    }

    /**
     * True if any provider is an instance of cls or of one of its subclasses; an empty list gives
     * false.
     */
    public boolean hasPlugin(@NonNull Class<? extends CameraConfigProvider> cls) {
        for (CameraConfigProvider provider : this.plugins) {
            if (cls.isAssignableFrom(provider.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first provider in list order whose class is exactly cls, cast to T, or null when
     * none matches. Subclass instances are not returned.
     */
    @Nullable
    public <T extends CameraConfigProvider> T findPlugin(@NonNull Class<T> cls) {
        for (CameraConfigProvider provider : this.plugins) {
            if (provider.getClass() == cls) {
                return cls.cast(provider);
            }
        }
        return null;
    }
}
