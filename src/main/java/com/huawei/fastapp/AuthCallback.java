/*
 * Outcome callback: onAuth carries no data, onFail carries an integer code.
 */
package com.huawei.fastapp;

public interface AuthCallback {
    void onFail(int code);
    void onAuth();
}
