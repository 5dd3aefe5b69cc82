package com.huawei.appgallery.agreement.api.ui;

import com.huawei.hmf.services.ui.g;

/**
 * Carries the overseas-privacy flag to the sign-info activity's protocol.
 */
public interface ISignInfoActivityProtocol extends g {
    boolean isPrivacyOversea();

    void setPrivacyOversea(boolean privacyOversea);
}
