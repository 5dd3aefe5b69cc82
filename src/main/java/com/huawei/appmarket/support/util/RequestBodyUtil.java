package com.huawei.appmarket.support.util;

import com.huawei.appgallery.foundation.account.bean.AccountReqBodyBean;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.jsonkit.api.JsonBean;

/**
 * Bodies that store requests carry beside their parameters.
 */
public final class RequestBodyUtil {
    private RequestBodyUtil() {
    }

    /**
     * The signed-in account (session id, device type and id), as UserSession's authorization
     * gives it; empty when nobody is signed in.
     */
    public static JsonBean buildAccountBody() {
        AccountReqBodyBean body = new AccountReqBodyBean();
        UserSession session = UserSession.getInstance();
        if (session.isLoginSuccessful()) {
            body.setSessionId(session.getSessionId());
            body.setDeviceType_(session.getDeviceType());
            body.setDeviceId_(session.getDeviceId());
        }
        return body;
    }
}
