package com.huawei.ascf.framework.control.entry;

import android.content.Context;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * 该接口请勿混淆
 */
@KeepNotProguard
public interface IAscfQuickAppCheckUpdate {

    /**
     * 白名单信息更新
     *
     * @param context context
     */
    void checkWhitelistUpdate(Context context);
}
