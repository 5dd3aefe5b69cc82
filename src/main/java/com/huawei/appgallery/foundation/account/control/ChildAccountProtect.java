package com.huawei.appgallery.foundation.account.control;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * 儿童账号模式
 */
@DefaultImpl(DefaultChildAccountProtectImpl.class)
public interface ChildAccountProtect extends IApi {
    /**
     * 获取儿童账号模块配置
     **/
    public void getChildConfig();

    /**
     * 用于检查是否开启儿童账号保护 ，是返回true，否则返回false
     **/
    public boolean enableChildAccountProtect();

    /**
     * 判断是否儿童账号功能屏蔽 ，是返回true，否则返回false
     */
    public boolean isChildBlock(String configKey);
}
