/*
 * Declares an API module contract that reports, for a given Context, whether an API is available;
 * the annotation names DefaultAvailabilityChecker as its default implementation.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(value = DefaultAvailabilityChecker.class)
public interface ApiAvailabilityChecker extends IApi {

    /**
     * Whether the current api is available
     */
    public boolean isAvailable(Context context);
}
