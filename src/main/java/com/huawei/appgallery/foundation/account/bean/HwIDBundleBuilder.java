/*
 * Collects login options in fields with defaults and turns them into an Android Bundle through
 * create(). Most setters return the builder so calls can be chained before create(). The
 * auto-login and retry flags are kept only for their getters and are not written into the bundle.
 */
package com.huawei.appgallery.foundation.account.bean;

import android.os.Bundle;

/**
 * HwIDBundleBuilder to save login option info.
 */
public class HwIDBundleBuilder {

    /**
     * Bundle key under which create() stores the translucent-navigation-bar flag.
     */
    public static final String KEY_NAVIGATION_BAR = "isTransNavigationBar";

    public static final String KEY_AIDL = "AIDL";

    private boolean needAuth = true;

    private boolean isTransNavigationBar = true;

    // 是否使用AIDL方式
    private boolean aidl = true;

    private int keyScope = 1;
    // 登录来源
    private int loginChannel;

    private boolean isAutoLogin = false;

    private boolean stErrorRetryLogin;

    /**
     * Builds a new Bundle on each call from the current field values, so setters called later do
     * not change bundles already returned. With the defaults it holds loginChannel 0, scope 1, and
     * needAuth, the navigation-bar flag and AIDL all true.
     */
    public Bundle create() {
        Bundle outputStateBundle = new Bundle();
        outputStateBundle.putInt("loginChannel", loginChannel);
        outputStateBundle.putInt("scope", keyScope);
        outputStateBundle.putBoolean("needAuth", needAuth);
        outputStateBundle.putBoolean(KEY_NAVIGATION_BAR, isTransNavigationBar);
        outputStateBundle.putBoolean(KEY_AIDL, aidl);
        return outputStateBundle;
    }

    public int getLoginChannel() {
        return loginChannel;
    }

    public HwIDBundleBuilder setLoginChannel(int loginChannel) {
        this.loginChannel = loginChannel;
        return this;
    }

    public int getKeyScope() {
        return keyScope;
    }

    public HwIDBundleBuilder setKeyScope(int keyScope) {
        this.keyScope = keyScope;
        return this;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    /**
     * Returns void, so it cannot be chained like the other setters.
     */
    public void setAutoLogin(boolean autoLogin) {
        isAutoLogin = autoLogin;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public HwIDBundleBuilder setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
        return this;
    }

    public boolean isTransNavigationBar() {
        return isTransNavigationBar;
    }

    public HwIDBundleBuilder setTransNavigationBar(boolean transNavigationBar) {
        isTransNavigationBar = transNavigationBar;
        return this;
    }

    public boolean isAidl() {
        return aidl;
    }

    public HwIDBundleBuilder setAidl(boolean aidl) {
        this.aidl = aidl;
        return this;
    }

    public boolean isStErrorRetryLogin() {
        return stErrorRetryLogin;
    }

    /**
     * Returns void and, like the auto-login flag, is not read by create().
     */
    public void setStErrorRetryLogin(boolean stErrorRetryLogin) {
        this.stErrorRetryLogin = stErrorRetryLogin;
    }
}
