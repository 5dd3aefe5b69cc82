package com.huawei.fastapp.accountsdk.auth.request.header;

import com.huawei.fastapp.accountsdk.auth.request.header.strategy.AuthStrategyContext;

/**
 * QcAuth Service
 */
public class QcAuthService {
    /**
     * BuilderAuth策略服务，按照鉴权类型返回不同的对象
     *
     * @param qcAuthType QcAuth类型
     * @param setting 配置对象
     * @return QcAuthInfo 返回的QcAuth对象
     * @param <T> 配置格式
     */
    public static <T> QcAuthInfo buildAuthInfo(QcAuthType qcAuthType, T setting) {
        // Only delegates. AuthStrategyContext decides which object comes back for each auth type.
        return AuthStrategyContext.buildAuthInfo(qcAuthType, setting);
    }
}
