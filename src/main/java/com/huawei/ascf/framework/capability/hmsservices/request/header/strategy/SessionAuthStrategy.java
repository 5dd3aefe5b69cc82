/*
 * Adds the server session id to the header for SESSION_AUTH. doBuild first calls
 * AscfAccountService.waitForLogin, then AscfSessionService.getSessionId. getSessionId blocks on a
 * future until a cached or freshly requested session is available, so the calling thread waits
 * through both steps. A failed login or an empty session id returns null in place of the header,
 * and AuthStrategyContext passes that null to its caller.
 */
package com.huawei.ascf.framework.capability.hmsservices.request.header.strategy;

import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.session.AscfSessionService;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;

/**
 * 新增基于服务器鉴权
 *
 */
public class SessionAuthStrategy extends AbstractAuthStrategy {
    @Override
    protected <T> QcAuthInfo doBuild(QcAuthInfo qcAuthInfo, T t) {
        // 获取sessionid
        long sessionIdCallStart = System.currentTimeMillis();
        boolean isLogin = AscfAccountService.waitForLogin();
        long sessionIdCallCost = System.currentTimeMillis() - sessionIdCallStart;
        AscfAnalytics.info("AbstractAuthStrategy", "SessionAuthStrategy doBuild, isLogin = " + isLogin
            + ", cost = " + sessionIdCallCost);
        if (!isLogin) {
            AscfAnalytics.error("AbstractAuthStrategy", "SessionAuthStrategy doBuild failed, login failed");
            return null;
        }
        String sessionId = AscfSessionService.getSessionId();
        // Measured from the same start as the first cost, so it includes the login wait.
        long sessionIdCallCost1 = System.currentTimeMillis() - sessionIdCallStart;
        AscfAnalytics.info("AbstractAuthStrategy", "SessionAuthStrategy getSessionId cost = " + sessionIdCallCost1);
        // getSessionId yields an empty string when the session lookup fails, and that is rejected
        // here along with null.
        if (StringUtils.isEmpty2(sessionId)) {
            AscfAnalytics.error("AbstractAuthStrategy", "SessionAuthStrategy doBuild failed, can't get sessionId");
            return null;
        }
        qcAuthInfo.setSessionId(sessionId);
        return qcAuthInfo;
    }
}
