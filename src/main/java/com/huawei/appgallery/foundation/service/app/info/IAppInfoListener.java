/*
 * Callback for app info lookups, giving two result codes and a list that may be null.
 */
package com.huawei.appgallery.foundation.service.app.info;

import androidx.annotation.Nullable;

import java.util.List;

public interface IAppInfoListener {

    // list 是应用信息的集合
    void onResult(int rslt, int subRslt, @Nullable List<AppDetailInfoBean> list);
}
