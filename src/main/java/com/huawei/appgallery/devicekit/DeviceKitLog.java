/*
 * Provides one shared LogAdaptor, LOG, with tag "Dev"; the private constructor prevents other
 * instances.
 */
package com.huawei.appgallery.devicekit;

import com.huawei.appgallery.log.LogAdaptor;

public class DeviceKitLog extends LogAdaptor {

    public static final DeviceKitLog LOG = new DeviceKitLog();

    private DeviceKitLog() {
        super("Dev", 1);
    }
}
