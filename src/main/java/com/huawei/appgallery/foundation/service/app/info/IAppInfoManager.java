/*
 * Looks up app details by package name or by id and delivers AppDetailInfoBean results to a
 * listener. DefaultAppInfoManager is named as the default implementation.
 */
package com.huawei.appgallery.foundation.service.app.info;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

@DefaultImpl(DefaultAppInfoManager.class)
public interface IAppInfoManager extends IApi {

    void getAppInfo(@NonNull String packageName, @NonNull IAppInfoListener listener);

    void getAppInfoById(@NonNull String id, @NonNull IAppInfoListener listener);
}
