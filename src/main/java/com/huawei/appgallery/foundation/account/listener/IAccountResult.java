/*
 * Callback contract through which login or automatic login hands its result back to the caller.
 */
package com.huawei.appgallery.foundation.account.listener;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.account.bean.AccountInfo;
import com.huawei.appgallery.foundation.account.bean.HwIDBundleBuilder;

/**
 * 该接口用于将登录或自动登录结果回调给调用者
 */
public interface IAccountResult {

    /**
     * 
     * 功能描述:<br>
     * 拼接登录结果 <br>
     */
    HwIDBundleBuilder makeBuilder();



    /**
     * The account info is marked nullable, so implementations must check it before use, whatever
     * the value of result.
     */
    void onHwIDResult(boolean result, @Nullable AccountInfo iLoginResult);

}
