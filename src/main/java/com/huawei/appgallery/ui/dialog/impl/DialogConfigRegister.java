/*
 * Exposes style registration as a service and passes the class straight to DialogConfigFactory's
 * static slot, so the registration applies process-wide.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.api.IDialogConfig;
import com.huawei.appgallery.ui.dialog.api.IDialogConfigRegister;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * Dialog样式实现注册
 *
 */
@ApiDefine(uri = IDialogConfigRegister.class)
public class DialogConfigRegister implements IDialogConfigRegister {
    @Override
    public void registerConfig(Class<? extends IDialogConfig> implClass) {
        DialogConfigFactory.registerDialogConfig(implClass);
    }
}
