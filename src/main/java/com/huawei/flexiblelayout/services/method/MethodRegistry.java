package com.huawei.flexiblelayout.services.method;

import androidx.annotation.NonNull;

/**
 * Registers objects whose methods expressions call, under a service name.
 */
public interface MethodRegistry {
    void register(@NonNull String name, @NonNull Object service);
}
