/*
 * An API module that reports whether a capability is available, with CapabilityApiImpl as its
 * default implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(CapabilityApiImpl.class)
public interface CapabilityApi extends IApi {
    boolean isCapable();
}
