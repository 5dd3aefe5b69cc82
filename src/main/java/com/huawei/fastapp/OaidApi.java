/*
 * Declares getOaid, which may return null, and getApiVersion, and names NoOpIdProvider as the
 * default implementation.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(NoOpIdProvider.class)
public interface OaidApi extends IApi {
    @Nullable
    String getOaid();
    int getApiVersion();
}
