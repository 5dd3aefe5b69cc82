/*
 * Protocol contract for the sign-info page that carries two boolean flags, one for the overseas
 * privacy variant and one for the island setting.
 */
package com.huawei.appgallery.agreement.api.ui;

import com.huawei.hmf.services.ui.PojoObject;

public interface IAgreementSignInfoActivityProtocol extends PojoObject {
    boolean isPrivacyOversea();

    void setPrivacyOversea(boolean isOversea);

    boolean island();

    void setIsland(boolean flag);
}
