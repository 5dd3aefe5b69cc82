package com.huawei.quickgame.quickmodule.api.module.login;

/**
 * 登录成功回调
 */
public interface ILoginSuccessCallback {
    /**
     * 登录成功回调
     * @param loginSuccessAppInfo APP信息
     */
    void onResult(LoginSuccessAppInfo loginSuccessAppInfo);
}
