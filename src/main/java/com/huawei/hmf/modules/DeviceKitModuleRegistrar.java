/*
 * Registers the DeviceKit module with a ModuleRegistry. It exposes only DeliveryRegion, under the
 * string name ending in IDeliveryRegion, and wraps a DeviceKitDefine in a ModuleService named
 * DeviceKit.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.devicekit.DeviceKitDefine;
import com.huawei.appgallery.devicekit.impl.DeliveryRegion;
import com.huawei.hmf.core.ModuleRegistry;
import com.huawei.hmf.constants.DeviceKitConstants;
import com.huawei.hmf.services.ModuleService;
import com.huawei.hmf.services.ServiceRegistry;

public final class DeviceKitModuleRegistrar {
    public static final String getModuleName() {
        return DeviceKitConstants.moduleName;
    }

    /**
     * A new ServiceRegistry and DeviceKitDefine are created on every call, in the same
     * build-then-register order as the Agreement registrar.
     */
    public static final void registerDeviceKit(ModuleRegistry registry) {
        // 创建ServiceRegistryies
        ServiceRegistry.Builder serviceRegisterBuilder = ServiceRegistry.newBuilder();
        // 添加Service
        serviceRegisterBuilder.register(DeliveryRegion.class,
                "com.huawei.appgallery.devicekit.api.IDeliveryRegion");
        // 生成ServiceRegistry
        ServiceRegistry serviceRegistry = serviceRegisterBuilder.build();

        // 创建ModuleService
        DeviceKitDefine deviceKitModule = new DeviceKitDefine();
        ModuleService module = new ModuleService(deviceKitModule, 1);
        //  注册为一个Module
        module.register(registry, getModuleName(), serviceRegistry);
    }
}
