package com.huawei.quickapp.ipcapi.hooks;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 需要依赖其他模块的参数
 */
public interface IAgreementParamBase {

    /**
     * 获取用户帐号ID
     *
     * @param application 宿主
     * @return 帐号ID
     */
    String getAccountUserId(@NonNull Application application);

    /**
     * 获取国家或区域码。
     *
     * @param application 应用上下文
     * @return 国家或区域码
     */
    String getCountryCode(@NonNull Application application);

    /**
     * 是否体验模式
     */
    boolean isTrialMode(Context context);

    /**
     * 是否是儿童模式
     */
    boolean isChildMode();

    /**
     * 获取协议的目标国家
     */
    String getAgreedServiceCountry(@NonNull Application application);
}
