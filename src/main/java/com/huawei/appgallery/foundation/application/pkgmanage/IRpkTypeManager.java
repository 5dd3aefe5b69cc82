package com.huawei.appgallery.foundation.application.pkgmanage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * section:  快应用支持类型管理类
 */
public interface IRpkTypeManager extends IApi {
    /**
     * 获取快应用的支持类型
     * @param cxt 上下文
     * @return 快应用支持类型
     */
    int getRpkSupportType(@NonNull Context cxt);
}
