/*
 * Adds the current session ID from SessionService to the shared auth info. The cmd argument is not
 * used.
 */
package com.huawei.fastapp.accountsdk.auth.request.header.strategy;

import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.accountsdk.auth.request.header.QcAuthInfo;
import com.huawei.fastapp.accountsdk.auth.request.header.session.SessionService;

/**
 * session策略
 *
 */
public class SessionAuthStrategy extends AbstractAuthStrategy {
    @Override
    protected <T> QcAuthInfo doBuild(QcAuthInfo baseCme, T cmd) {
        String sessionId = SessionService.getSessionId();
        // With no session ID, the whole build returns null instead of info without a session.
        if (StringUtils.isEmpty(sessionId)) {
            return null;
        }
        baseCme.setSessionId(sessionId);
        return baseCme;
    }
}
