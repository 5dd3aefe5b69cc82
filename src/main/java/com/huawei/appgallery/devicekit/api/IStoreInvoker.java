/*
 * Performs a store call for the given params and returns a string, which may be null.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IStoreInvoker {
    @Nullable
    String invoker(@NonNull IInvokerParams iInvokerParams);
}
