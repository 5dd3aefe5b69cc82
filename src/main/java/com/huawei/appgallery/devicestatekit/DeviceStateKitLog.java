/*
 * Supplies the kit's single shared logger, built by passing the tag "DeviceStateKit" and the value
 * 1 to LogAdaptor.
 */
package com.huawei.appgallery.devicestatekit;

import com.huawei.appgallery.log.LogAdaptor;

class DeviceStateKitLog extends LogAdaptor {

    /**
     * Used for output log
     */
    static final DeviceStateKitLog LOG = new DeviceStateKitLog();

    /**
     * 封装 LogAdaptor
     */
    public DeviceStateKitLog() {
        super("DeviceStateKit", 1);
    }
}
