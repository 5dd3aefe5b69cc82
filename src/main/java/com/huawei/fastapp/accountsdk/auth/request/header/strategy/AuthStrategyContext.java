/*
 * Picks the strategy registered for an auth type and delegates header building to it. The registry
 * is a fixed map, filled once when the class loads.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.strategy;

import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthType;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用于动态注册策略，生成的header
 */
public class AuthStrategyContext {
    private static final String TAG = "AuthStrategyContext";

    /**
     * Only NO_AUTH and SESSION_AUTH get entries, so any other type finds no strategy.
     */
    private static final Map<QcAuthType, AuthStrategy> STRATEGY_MAP =
            new EnumMap<>(QcAuthType.class);
    static {
        STRATEGY_MAP.put(QcAuthType.NO_AUTH, new NoAuthStrategy());
        STRATEGY_MAP.put(QcAuthType.SESSION_AUTH, new SessionAuthStrategy());
    }

    /**
     * build authInfo
     * @param type QcAuthType auth type
     * @param cmd B type
     * @param <T> B type
     * @return AuthInfo
     */
    public static <T> QcAuthInfo buildAuthInfo(QcAuthType type, T cmd) {
        new StringBuilder().append("buildAuthInfo type = ").append(type.getValue());
        AuthStrategy authStrategy = STRATEGY_MAP.get(type);
        // A type with no registered strategy gives null, so callers must handle a null result.
        if (authStrategy == null) {
            return null;
        }
        return authStrategy.build(type, cmd);
    }
}
