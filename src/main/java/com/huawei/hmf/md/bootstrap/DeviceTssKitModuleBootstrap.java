/*
 * Registers DeviceTssKit with one binding, DeviceTssImpl under the IDeviceTss interface name. It
 * bootstraps that binding with a new DeviceTssKitDefine and the value 5.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.base.devicetsskit.DeviceTssKitDefine;
import com.huawei.appgallery.base.devicetsskit.impl.DeviceTssImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class DeviceTssKitModuleBootstrap {

    public static final String name(){
        return "DeviceTssKit";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(DeviceTssImpl.class, "com.huawei.appgallery.base.devicetsskit.api.IDeviceTss");
        ApiSet set = builder.build();
        // This is one of the registrations built with 5, alongside AccountBase and BiReport.
        new ModuleProviderWrapper(new DeviceTssKitDefine(), 5).bootstrap(repository, name(), set);
    }
}
