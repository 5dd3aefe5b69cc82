package com.huawei.quickapp.framework.ui;

import android.content.Context;

import com.huawei.quickapp.framework.common.QAModule;

/**
 * 外部模块管理接口。
 */
public interface IExternalModuleGetter {

    /**
     * 获取模块的Class类型。
     *
     * @param moduleName 模块名。
     * @param context 对应的上下文
     * @return 返回模块的Class类型。
     */
    Class<? extends QAModule> getExternalModuleClass(String moduleName, Context context);
}
