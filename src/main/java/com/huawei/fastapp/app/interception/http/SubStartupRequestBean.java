/*
 * Startup request bean for sub-app cold start. It extends StartupRequest with one extra field,
 * renderingPlatformVer, which is added to the request that gets sent.
 */
package com.huawei.fastapp.app.interception.http;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyParam;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyType;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;

/**
 * 子快冷启时启动的参数
 */
public class SubStartupRequestBean extends StartupRequest {

    /**
     * ModifyParam with ADD together with NetworkTransmission marks this field to be added to the
     * transmitted request, with 1120002 as its default value.
     */
    @ModifyParam(paramType = ModifyType.ADD)
    @NetworkTransmission
    public int renderingPlatformVer = 1120002;

}
