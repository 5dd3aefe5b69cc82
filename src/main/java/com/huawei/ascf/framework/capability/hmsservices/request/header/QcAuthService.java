/*
 * Static entry point that hands authType and the body to AuthStrategyContext and returns its
 * QcAuthInfo, which can be null.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header;

import com.huawei.ascf.framework.capability.hmsservices.request.header.strategy.AuthStrategyContext;

/**
 * 联邦侧QcAuthService服务鉴权服务逻辑封装类
 *
 */
public class QcAuthService {
    /**
     * 构造qcauthInfo
     */
    public static <T> QcAuthInfo buildAuthInfo(QcAuthType authType, T t) {
        return AuthStrategyContext.buildAuthInfo(authType, t);
    }

}
