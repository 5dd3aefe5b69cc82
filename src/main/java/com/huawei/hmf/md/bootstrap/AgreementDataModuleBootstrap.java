/*
 * Registers the AgreementData module with two bindings, one under an internalapi interface name
 * and one under the public api name. It then bootstraps the set with a new AgreementDataModule and
 * the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.agreement.data.AgreementDataModule;
import com.huawei.appgallery.agreement.data.impl.AgreementDataImpl;
import com.huawei.appgallery.agreement.data.impl.InternalAgreementDataImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class AgreementDataModuleBootstrap {

    public static final String name(){
        return "AgreementData";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // InternalAgreementDataImpl and AgreementDataImpl are separate classes, so the internal
        // and public interface names map to different implementations.
        builder.add(InternalAgreementDataImpl.class, "com.huawei.appgallery.agreement.data.internalapi.IInternalAgreementData");
        builder.add(AgreementDataImpl.class, "com.huawei.appgallery.agreement.data.api.IAgreementData");
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new AgreementDataModule(), 1).bootstrap(repository, name(), set);
    }
}
