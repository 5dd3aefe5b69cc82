/*
 * Registers the DeviceKit module with eight implementations, each bound to a distinct interface
 * name in the devicekit api package. The bindings cover several device-info variants, the device
 * itself and a delivery region. After building the ApiSet, it bootstraps the module through
 * ModuleProviderWrapper with a new DeviceKitDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.devicekit.DeviceKitDefine;
import com.huawei.appgallery.devicekit.impl.AncoDeviceInfo;
import com.huawei.appgallery.devicekit.impl.ArkAppDevicesInfoImp;
import com.huawei.appgallery.devicekit.impl.DHDeviceInfo;
import com.huawei.appgallery.devicekit.impl.DeliveryRegion;
import com.huawei.appgallery.devicekit.impl.Device;
import com.huawei.appgallery.devicekit.impl.HarmonyDeviceInfo;
import com.huawei.appgallery.devicekit.impl.LinuxAppDeviceInfoImpl;
import com.huawei.appgallery.devicekit.impl.OhcAppDeviceInfoImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class DeviceKitModuleBootstrap {

    public static final String name(){
        return "DeviceKit";
    }

    public static final void register(Repository repository){
        // Each add call pairs an implementation class with a different interface name. No name in
        // this set is bound twice, unlike the AGDialog registration.
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(DHDeviceInfo.class, "com.huawei.appgallery.devicekit.api.IDHDeviceInfo");
        builder.add(AncoDeviceInfo.class, "com.huawei.appgallery.devicekit.api.IAncoDeviceInfo");
        builder.add(LinuxAppDeviceInfoImpl.class, "com.huawei.appgallery.devicekit.api.ILinuxAppDeviceInfo");
        builder.add(Device.class, "com.huawei.appgallery.devicekit.api.IDevice");
        builder.add(ArkAppDevicesInfoImp.class, "com.huawei.appgallery.devicekit.api.IArkAppDeviceInfo");
        builder.add(DeliveryRegion.class, "com.huawei.appgallery.devicekit.api.IDeliveryRegion");
        builder.add(OhcAppDeviceInfoImpl.class, "com.huawei.appgallery.devicekit.api.IOhcAppDeviceInfo");
        builder.add(HarmonyDeviceInfo.class, "com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo");
        ApiSet set = builder.build();
        // name() supplies "DeviceKit" as the module key, paired with the set built just above.
        new ModuleProviderWrapper(new DeviceKitDefine(), 1).bootstrap(repository, name(), set);
    }
}
