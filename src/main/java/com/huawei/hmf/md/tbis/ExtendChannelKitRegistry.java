/*
 * Declares the ExtendChannelKit module. registry adds IExtendChannelAgent under its simple name
 * with a null alias, and getName returns the same string as ExtendChannelKit.name.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.extendchannelkit.api.IExtendChannelAgent;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class ExtendChannelKitRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("IExtendChannelAgent", IExtendChannelAgent.class, null);
    }

    public static final String name(){
        return "ExtendChannelKit";
    }

    @Override
    public final String getName(){
        return name();
    }
}
