/*
 * Registers the Agreement module with AgreementModule as its provider. It binds the manager class
 * under the IAgreementManager interface name and four activity classes under short aliases. The
 * aliases are plain keys of the ApiSet, so callers must use exactly these strings. Renaming one
 * here breaks every lookup that uses the old string.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.agreementimpl.AgreementModule;
import com.huawei.appgallery.agreementimpl.impl.AgreementManager;
import com.huawei.appgallery.agreementimpl.ui.AgreementSignInfoActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowTermsActivity;
import com.huawei.appgallery.agreementimpl.ui.ShowUpgradeActivity;
import com.huawei.appgallery.agreementimpl.view.activity.WebViewActivity;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers the Agreement module: the agreement manager under IAgreementManager, and its screens
 * under the aliases of their @ActivityDefine, which AgreementManagerHolder looks up.
 */
public final class AgreementModuleBootstrap {

    public static final String name(){
        return "Agreement";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(AgreementManager.class, "com.huawei.appgallery.agreement.api.IAgreementManager");
        // The alias and the class differ here: ShowTermsActivity is published as
        // AgreementSignActivity, and lookups use the alias.
        builder.add(ShowTermsActivity.class, "AgreementSignActivity");
        builder.add(AgreementSignInfoActivity.class, "AgreementSignInfoActivity");
        builder.add(ShowUpgradeActivity.class, "AgreementUpgradeActivity");
        builder.add(WebViewActivity.class, "AgreementWebViewActivity");
        // ApiSet.Builder keeps only the last class per name, so the five names must stay distinct
        // for all five bindings to survive.
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new AgreementModule(), 1).bootstrap(repository, name(), set);
    }
}
