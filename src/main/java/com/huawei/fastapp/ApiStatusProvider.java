package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Api status provider interface
 *
 */
@DefaultImpl(DefaultApiImpl.class)
public interface ApiStatusProvider extends IApi {
    /**
     * get status code
     * @param isSilent boolean
     * @return statusCode
     */
    int getStatusCode(boolean isSilent);
}
