package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Tells the loading page whether it offers the network diagnosis button.
 */
@DefaultImpl(NetDiagnoseConfigDefaultImpl.class)
public interface NetDiagnoseConfig extends IApi {
    boolean isEnabled();
}
