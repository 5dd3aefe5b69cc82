/*
 * Declares the DeviceTssKit module. registry adds IDeviceTss under its simple name with a null
 * alias, and getName returns the static name().
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.base.devicetsskit.api.IDeviceTss;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class DeviceTssKitRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("IDeviceTss", IDeviceTss.class, null);
    }

    public static final String name(){
        return "DeviceTssKit";
    }

    @Override
    public final String getName(){
        return name();
    }
}
