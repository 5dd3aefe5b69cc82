package com.huawei.appgallery.ui.dialog.api;

/**
 * 注册Dialog样式实现注册
 *
 */
public interface IDialogConfigRegister {
    /**
     * 注册实现类
     *
     * @param implClass 实现类
     */
    public void registerConfig(Class<? extends IDialogConfig> implClass);
}
