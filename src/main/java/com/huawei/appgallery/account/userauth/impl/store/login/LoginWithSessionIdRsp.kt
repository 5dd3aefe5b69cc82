package com.huawei.appgallery.account.userauth.impl.store.login

/**
 * store简化登录响应体
 */
internal class LoginWithSessionIdRsp : LoginWithAuthCodeRsp()
