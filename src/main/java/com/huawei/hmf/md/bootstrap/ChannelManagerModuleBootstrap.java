/*
 * Registers ChannelManager with a single binding, PkgChannelIdImpl under the IPkgChannel interface
 * name. It bootstraps that binding with a new ChannelManagerDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.channelmanager.ChannelManagerDefine;
import com.huawei.appgallery.channelmanager.impl.PkgChannelIdImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ChannelManagerModuleBootstrap {

    public static final String name(){
        return "ChannelManager";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(PkgChannelIdImpl.class, "com.huawei.appgallery.channelmanager.api.IPkgChannel");
        ApiSet set = builder.build();
        // The key comes from name(), which returns "ChannelManager".
        new ModuleProviderWrapper(new ChannelManagerDefine(), 1).bootstrap(repository, name(), set);
    }
}
