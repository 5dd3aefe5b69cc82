/*
 * Hands out one shared agreement manager, created lazily from the component repository's
 * "Agreement" module, and builds that module's sign-info UI module on request. getAgreementManager
 * returns the cached instance or else calls initAgreementManager, which is synchronized and checks
 * the field again, so concurrent first calls create and init only one manager.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.ui.UIModule;

/**
 * agreement manager
 */
public class AgreementManagerHolder {

    public static volatile IAgreementManager agreementManager;

    /**
     * get IAgreementManager, initializing it on first use
     *
     * @return IAgreementManager
     */
    public static IAgreementManager getAgreementManager() {
        if (agreementManager != null) {
            return agreementManager;
        }

        initAgreementManager();

        return agreementManager;
    }


    /**
     * create the Agreement UIModule for the sign info activity
     *
     * @return UIModule
     */
    public static UIModule createSignInModule() {
        return ComponentRepository.getRepository().lookup("Agreement")
                .createUIModule("AgreementSignInfoActivity");
    }

    public static synchronized void initAgreementManager() {
        if (agreementManager != null) {
            return;
        }
        IAgreementManager iAgreementManager = (IAgreementManager) ComponentRepository.getRepository().lookup("Agreement")
                .create(IAgreementManager.class);
        // The field is stored only after init has run, so the non-null check in
        // getAgreementManager does not pass for a manager this method has not yet initialized.
        iAgreementManager.init(ApplicationWrapper.d().b(), ProtocolHelperRegistry.getInstance().getHelper());
        agreementManager = iAgreementManager;
    }
}
