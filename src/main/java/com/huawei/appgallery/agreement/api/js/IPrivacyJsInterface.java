package com.huawei.appgallery.agreement.api.js;

import android.content.Context;

/**
 * 隐私声明弹窗js接口功能，外部可继承并把实现类注册进来.
 * 注册方法：JsInterfaceRegister.register(XXXX.class)
 *
 */
public interface IPrivacyJsInterface {
    /**
     * 打开“阅读更多”页面.
     *
     * @param context 相关组件上下文
     */
    void openReadMore(Context context);

    /**
     * 是否需要显示“阅读更多”.
     */
    boolean needShowReadMore();

    /**
     * 获取手机品牌.
     */
    String getPhoneBrand();

    /**
     * 获取当前主题模式.
     */
    String getThemeMode();
}
