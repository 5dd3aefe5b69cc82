/*
 * Registers the kit as a module provider with nothing to initialise.
 */
package com.huawei.appgallery.devicestatekit;

import com.huawei.hmf.services.ModuleProvider;

public class DeviceStateKitDefine extends ModuleProvider {
    @Override
    public void initialize() {
    }
}
