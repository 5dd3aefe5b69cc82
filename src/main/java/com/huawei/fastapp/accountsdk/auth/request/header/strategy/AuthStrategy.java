/*
 * Contract for turning an auth type and a command object into auth header info.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.strategy;

import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthType;

public interface AuthStrategy {

    <T> QcAuthInfo build(QcAuthType authType, T info);
}
