package com.huawei.quickgame.quickmodule.api.module.login;

/**
 * The app whose login succeeded, handed to ILoginSuccessCallback.onResult. Written from that callback; no code
 * reads or fills any of its fields yet, so it holds none.
 */
public class LoginSuccessAppInfo {
}
