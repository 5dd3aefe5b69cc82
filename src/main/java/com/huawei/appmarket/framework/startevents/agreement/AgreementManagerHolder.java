package com.huawei.appmarket.framework.startevents.agreement;

import com.huawei.appgallery.agreement.api.IAgreementManager;
import com.huawei.appmarket.sdk.service.app.AppContextHolder;
import com.huawei.hmf.core.a_2;
import com.huawei.hmf.services.ui.h;

/**
 * 获取协议manager
 */

public class AgreementManagerHolder {

    private static IAgreementManager agreementManager;

    /**
     * The helper is read from AgreementHelperRegistry at this moment. A helper registered after
     * the first init is never passed to the manager.
     */
    public static void init() {
        agreementManager = a_2.a().a("Agreement").a(IAgreementManager.class);
        agreementManager.init(AppContextHolder.getInstance().getContext(), AgreementHelperRegistry.getInstance().getHelper());
    }

    /**
     * The manager is created and initialised on first use.
     */
    public static IAgreementManager getAgreementManager() {
        if (agreementManager != null) {
            return agreementManager;
        }
        init();
        return agreementManager;
    }

    public static h getSignInfoActivity() {
        return a_2.a().a("Agreement").a("AgreementSignInfoActivity");
    }
    public static h getSignActivity() {
        return a_2.a().a("Agreement").a("AgreementSignActivity");
    }
    public static h getUpgradeActivity() {
        return a_2.a().a("Agreement").a("AgreementUpgradeActivity");
    }
}
