/*
 * API contract for an availability check; the annotation names AlwaysEnabledPolicy as its default
 * implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(AlwaysEnabledPolicy.class)
public interface FastAppApi extends IApi {
    boolean isAvailable();
}
