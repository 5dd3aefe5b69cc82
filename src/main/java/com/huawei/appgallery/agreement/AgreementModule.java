/*
 * Module registration that starts display safe-inset monitoring when the module framework
 * initializes it.
 */
package com.huawei.appgallery.agreement;

import com.huawei.appgallery.agreement.protocolImpl.utils.HwDisplaySafeInsetsUtils;
import com.huawei.hmf.services.ModuleProvider;

/**
 * Agreement模块注册类
 *
 */
public class AgreementModule extends ModuleProvider
{

    /**
     * Overrides the provider hook; starting the inset monitor is its only work.
     */
    @Override
    public void initialize() {
        //开始监听屏幕安全区域信息
        HwDisplaySafeInsetsUtils.getInstance().startMonitorDisplaySafeInsets();
    }
}
