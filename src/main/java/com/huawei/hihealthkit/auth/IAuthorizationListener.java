/*
 * Callback reporting an authorization outcome as an error or result code with an untyped payload.
 */
package com.huawei.hihealthkit.auth;

public interface IAuthorizationListener {
    void onError(int errorCode, Object object);

    void onResult(int resultCode, Object object);
}
