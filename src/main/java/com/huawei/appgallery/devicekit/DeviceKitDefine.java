/*
 * Module provider for the device kit module, with no members of its own.
 */
package com.huawei.appgallery.devicekit;

import com.huawei.hmf.services.ModuleProvider;

public class DeviceKitDefine extends ModuleProvider {
}
