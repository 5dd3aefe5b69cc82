/*
 * Picks the auth strategy for a QcAuthType from a static EnumMap and delegates header building to
 * it. The map is filled once when the class loads, with one strategy instance per constant. Those
 * instances are shared by every caller, and the shown strategies keep no per-request fields.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;

import java.util.EnumMap;
import java.util.Map;

/**
 * auth鉴权编排类，通过enum类型区分授权模式
 *
 */
public class AuthStrategyContext {
    // authmap
    private static final Map<QcAuthType, AuthStrategy> strategies = new EnumMap<>(QcAuthType.class);

    static {
        // 注册策略
        strategies.put(QcAuthType.NO_AUTH, new NoAuthStrategy());
        strategies.put(QcAuthType.UCS_AUTH, new UcsAuthStrategy());
        strategies.put(QcAuthType.SESSION_AUTH, new SessionAuthStrategy());
    }

    /**
     * 按鉴权类型构造authInfo，找不到对应策略时返回null
     */
    public static <T> QcAuthInfo buildAuthInfo(QcAuthType qcAuthType, T body) {
        // A null qcAuthType throws NullPointerException here, before the map lookup.
        AscfTrace.i("AuthStrategyContext", "buildAuthInfo type = " + qcAuthType.getCode());
        AuthStrategy authStrategy = strategies.get(qcAuthType);
        if (authStrategy == null) {
            AscfTrace.e("AuthStrategyContext", "buildAuthInfo failed, can't find strategy");
            // Callers must handle null, which also comes back when a strategy's doBuild fails.
            return null;
        }
        return authStrategy.build(qcAuthType, body);
    }
}
