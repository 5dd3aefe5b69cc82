package com.huawei.appgallery.agreement.protocolImpl.utils;

import com.huawei.appgallery.agreement.impl.AgreementInfoManager;

/**
 * The signed-in user as the agreement host reports it through its AgreementHelper.
 */
public final class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return AgreementInfoManager.getHelper().userId();
    }

    public boolean isLoginSuccessful() {
        return AgreementInfoManager.getHelper().isLoginSuccessful();
    }
}
