/*
 * Module provider whose initialize does nothing and whose register returns the superclass's
 * ApiSet.
 */
package com.huawei.appgallery.ui.dialog;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * 模块声明
 *
 */
public class AGDialogDefine extends ModuleProvider {
    public AGDialogDefine() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}
