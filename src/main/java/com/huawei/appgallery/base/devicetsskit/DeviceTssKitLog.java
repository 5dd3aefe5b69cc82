/*
 * Holds the kit's one shared logger, LOG, built through a private constructor with the tag
 * DeviceTssKit.
 */
package com.huawei.appgallery.base.devicetsskit;

import com.huawei.appgallery.log.LogAdaptor;

public class DeviceTssKitLog extends LogAdaptor {

    public static final DeviceTssKitLog LOG = new DeviceTssKitLog();

    private DeviceTssKitLog() {
        super("DeviceTssKit", 1);
    }
}
