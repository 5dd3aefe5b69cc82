package com.huawei.appgallery.agreement.api.ui;

import com.huawei.hmf.services.ui.PojoObject;

/**
 * Base interface providing methods business can config term page
 */
public interface IMarketServiceTermsFragmentProtocol extends PojoObject {
    /**
     * If the business is oversea return true, else return false
     */
    boolean isPrivacyOversea();

    /**
     * Counterpart of isPrivacyOversea; the value set here is the one read back.
     */
    void setPrivacyOversea(boolean isOversea);

    /**
     * If the business use island resource return true, else return false
     */
    boolean island();

    /**
     * Counterpart of island(); the value set here is the one read back.
     */
    void setIsland(boolean isIsland);
}
