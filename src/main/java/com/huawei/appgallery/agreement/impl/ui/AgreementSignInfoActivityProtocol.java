/*
 * Protocol object for the sign-info page. It holds the overseas and island flags set by the
 * caller, and two references the framework fills by name through @Inject. The getters only return
 * what was set or injected, with no defaults beyond false.
 */
package com.huawei.appgallery.agreement.impl.ui;

import com.huawei.appgallery.agreement.api.ui.IAgreementSignInfoActivityProtocol;
import com.huawei.hmf.annotation.Inject;
import com.huawei.hmf.services.ui.h;

public class AgreementSignInfoActivityProtocol implements IAgreementSignInfoActivityProtocol{

    private boolean isPrivacyOversea;
    private boolean isIsland;
    /**
     * Filled by the framework's injection under the name "serviceTerms", not by this class. It
     * stays at its default until that happens.
     */
    @Inject(value = "serviceTerms")
    private h serviceTermsFrament;
    /**
     * Injected the same way under "marketServiceTerms".
     */
    @Inject(value = "marketServiceTerms")
    private h marketServiceTermsFragment;

    @Override
    public boolean isPrivacyOversea() {
        return isPrivacyOversea;
    }

    @Override
    public void setPrivacyOversea(boolean isOversea) {
        this.isPrivacyOversea = isOversea;
    }

    @Override
    public boolean island() {
        return isIsland;
    }

    public h getServiceTermsFrament() {
        return serviceTermsFrament;
    }

    public h getMarketServiceTermsFragment() {
        return marketServiceTermsFragment;
    }

    @Override
    public void setIsland(boolean flag) {
        this.isIsland = flag;
    }
}
