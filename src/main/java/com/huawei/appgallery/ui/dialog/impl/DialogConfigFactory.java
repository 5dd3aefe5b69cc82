/*
 * Holds one process-wide style class for dialogs; a later registration replaces an earlier one.
 * createDialogConfig builds a fresh instance on every call through the no-argument constructor.
 * When nothing is registered, or InstantiationException or IllegalAccessException is thrown, it
 * logs and returns DefaultDialogConfig, so the result is not null.
 */
package com.huawei.appgallery.ui.dialog.impl;

import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IDialogConfig;

/**
 * Dialog样式配置工厂
 *
 */
public class DialogConfigFactory {
    private static final String TAG = "DialogConfigFactory";
    private static Class<? extends IDialogConfig> mImplClass;

    /**
     * 获取Dialog样式实现
     *
     * @return 样式实现
     */
    public static IDialogConfig createDialogConfig() {
        IDialogConfig impl = null;
        if (mImplClass != null) {
            try {
                impl = mImplClass.newInstance();
            } catch (InstantiationException e) {
                AGDialogLog.LOG.e(TAG, "InstantiationException: " + e.toString());
            } catch (IllegalAccessException e) {
                AGDialogLog.LOG.e(TAG, "IllegalAccessException: " + e.toString());
            }
        }
        if (impl == null) {
            impl = new DefaultDialogConfig();
        }
        return impl;
    }

    /**
     * 注册业务侧实现类
     *
     * @param implClass 实现类
     */
    public static void registerDialogConfig(Class<? extends IDialogConfig>
                                                    implClass) {
        mImplClass = implClass;
    }
}
