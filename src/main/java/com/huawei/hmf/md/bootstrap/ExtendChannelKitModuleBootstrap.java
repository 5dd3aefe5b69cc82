/*
 * Registers ExtendChannelKit with a single binding, ExtendChannelAgent under the
 * IExtendChannelAgent interface name. It bootstraps the set with a new ExtendChannelKitDefine.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.extendchannelkit.ExtendChannelKitDefine;
import com.huawei.appgallery.extendchannelkit.impl.ExtendChannelAgent;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ExtendChannelKitModuleBootstrap {

    public static final String name(){
        return "ExtendChannelKit";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(ExtendChannelAgent.class, "com.huawei.appgallery.extendchannelkit.api.IExtendChannelAgent");
        ApiSet set = builder.build();
        // The wrapper is created with 5 here, as in DeviceTssKit, rather than the 1 used by
        // ChannelManager.
        new ModuleProviderWrapper(new ExtendChannelKitDefine(), 5).bootstrap(repository, name(), set);
    }
}
