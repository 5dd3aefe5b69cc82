/*
 * Adds nothing beyond the shared fields. The info built by AbstractAuthStrategy is returned
 * unchanged, and cmd is ignored.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.strategy;

import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;

public class NoAuthStrategy extends AbstractAuthStrategy{
    @Override
    protected <T> QcAuthInfo doBuild(QcAuthInfo baseCme, T cmd) {
        return baseCme;
    }
}
