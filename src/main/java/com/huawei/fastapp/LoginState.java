package com.huawei.fastapp;

/**
 * The host's answer to whether a user is logged in (part of the account flow's client parameters).
 */
public interface LoginState {
    boolean isLoggedIn();
}
