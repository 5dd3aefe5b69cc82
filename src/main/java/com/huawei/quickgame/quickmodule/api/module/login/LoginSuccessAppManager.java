/*
 * Holds one login-success callback for the process; the setter replaces any earlier callback, and
 * the getter returns null until one is set.
 */
package com.huawei.quickgame.quickmodule.api.module.login;

import androidx.annotation.Nullable;

/**
 * APP登录Manager
 */
public class LoginSuccessAppManager {

    private static LoginSuccessAppManager instance = new LoginSuccessAppManager();

    private ILoginSuccessCallback loginSuccessCallback;

    /**
     * Guards loginSuccessCallback so a value set on one thread is seen by getters on other
     * threads.
     */
    private final Object lock = new Object();

    public static LoginSuccessAppManager getInstance() {
        return instance;
    }

    @Nullable
    public ILoginSuccessCallback getLoginSuccessCallback() {
        synchronized (lock) {
            return loginSuccessCallback;
        }
    }

    public void setLoginSuccessCallback(ILoginSuccessCallback loginSuccessCallback) {
        synchronized (lock) {
            this.loginSuccessCallback = loginSuccessCallback;
        }
    }

}
