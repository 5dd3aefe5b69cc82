/*
 * Strategy for NO_AUTH: returns the header prefilled by AbstractAuthStrategy.build unchanged and
 * ignores the body.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;

/**
 * 接口默认NOAUTH不鉴权
 *
 */
public class NoAuthStrategy extends AbstractAuthStrategy {
    @Override
    protected <T> QcAuthInfo doBuild(QcAuthInfo qcAuthInfo, T t) {
        return qcAuthInfo;
    }
}
