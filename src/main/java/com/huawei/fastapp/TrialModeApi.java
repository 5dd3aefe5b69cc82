/*
 * Exposes one availability check as an IApi. The DefaultImpl annotation names
 * TrialModeApiDefaultImpl as its default implementation.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(TrialModeApiDefaultImpl.class)
public interface TrialModeApi extends IApi {
    boolean isAvailable();
}
