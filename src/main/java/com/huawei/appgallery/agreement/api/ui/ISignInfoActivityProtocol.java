package com.huawei.appgallery.agreement.api.ui;

import com.huawei.hmf.services.ui.PojoObject;

/**
 * Carries the overseas-privacy flag, and the package whose agreement is shown (none: the store's
 * own), to the sign-info activity's protocol.
 */
public interface ISignInfoActivityProtocol extends PojoObject {
    boolean isPrivacyOversea();

    void setPrivacyOversea(boolean privacyOversea);

    String getPackageName();
}
