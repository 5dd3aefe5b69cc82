/*
 * Lazily creates the IAgreementManager from the "Agreement" component of ComponentRepository and
 * initialises it with the application context and the helper from AgreementHelperRegistry. It also
 * hands out UI modules for three activities of that same component.
 */
package com.huawei.appmarket.framework.startevents.agreement;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.ui.UIModule;

/**
 * 获取协议manager
 */

public class AgreementManagerHolder {

    private static IAgreementManager agreementManager;

    /**
     * Each call builds and caches a new manager, replacing any earlier one. The helper passed is
     * whatever is registered at that moment, which may be null.
     */
    public static void init() {
        agreementManager = ComponentRepository.getRepository().lookup("Agreement").create(IAgreementManager.class);
        agreementManager.init(ApplicationWrapper.getInstance().getContext(), AgreementHelperRegistry.getInstance().getHelper());
    }

    public static IAgreementManager getAgreementManager() {
        // ProtocolManager goes through this method on every call, so the first use of any
        // agreement operation triggers init.
        if (agreementManager != null) {
            return agreementManager;
        }
        init();
        return agreementManager;
    }

    public static UIModule getSignInfoActivity() {
        return ComponentRepository.getRepository().lookup("Agreement").createUIModule("AgreementSignInfoActivity");
    }
    public static UIModule getSignActivity() {
        return ComponentRepository.getRepository().lookup("Agreement").createUIModule("AgreementSignActivity");
    }
    public static UIModule getUpgradeActivity() {
        return ComponentRepository.getRepository().lookup("Agreement").createUIModule("AgreementUpgradeActivity");
    }
}
