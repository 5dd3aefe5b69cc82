/*
 * Registers the Agreement module with a ModuleRegistry. It collects the module's manager service,
 * three activities and two fragments into a ServiceRegistry, then wraps an AgreementModule in a
 * ModuleService and registers that under the Agreement name. Registration with the ModuleRegistry
 * happens only after build has fixed the set of entries.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.agreement.AgreementModule;
import com.huawei.appgallery.agreement.impl.AgreementManager;
import com.huawei.appgallery.agreement.impl.ui.activity.AgreementSignActivity;
import com.huawei.appgallery.agreement.impl.ui.activity.AgreementSignInfoActivity;
import com.huawei.appgallery.agreement.impl.ui.activity.AgreementUpgradeActivity;
import com.huawei.appgallery.agreement.impl.ui.fragment.MarketServiceTermsFragment;
import com.huawei.appgallery.agreement.impl.ui.fragment.ServiceTermsFragment;
import com.huawei.hmf.core.ModuleRegistry;
import com.huawei.hmf.constants.AgreementConstants;
import com.huawei.hmf.services.ModuleService;
import com.huawei.hmf.services.ServiceRegistry;

public final class AgreementModuleRegistrar {
    public static final String getModuleName() {
        return AgreementConstants.moduleName;
    }

    /**
     * Each call builds a fresh ServiceRegistry and AgreementModule, so calling it twice hands the
     * registry a second module under the same name, and what happens then depends on the
     * ModuleRegistry.
     */
    public static final void registerAgreement(ModuleRegistry registry) {
        // 创建ServiceRegistryies
        ServiceRegistry.Builder serviceRegisterBuilder = ServiceRegistry.newBuilder();
        // 添加Service
        serviceRegisterBuilder.register(AgreementManager.class,
                "com.huawei.appgallery.agreement.api.IAgreementManager");
        // 添加Activity
        serviceRegisterBuilder.register(AgreementSignActivity.class);
        // The activities are registered by class alone, while the service and both fragments also
        // pass a string name with their class.
        serviceRegisterBuilder.register(AgreementSignInfoActivity.class);
        serviceRegisterBuilder.register(AgreementUpgradeActivity.class);
        // 添加Fragment
        serviceRegisterBuilder.register(MarketServiceTermsFragment.class,
                "com.huawei.appgallery.agreement.impl.ui.fragment.MarketServiceTermsFragment");
        serviceRegisterBuilder.register(ServiceTermsFragment.class,
                "com.huawei.appgallery.agreement.impl.ui.fragment.ServiceTermsFragment");
        // 生成ServiceRegistry
        ServiceRegistry serviceRegistry = serviceRegisterBuilder.build();

        // 创建ModuleService
        AgreementModule agreementModule = new AgreementModule();
        ModuleService module = new ModuleService(agreementModule, 1);
        //  注册为一个Module
        module.register(registry, getModuleName(), serviceRegistry);
    }
}
