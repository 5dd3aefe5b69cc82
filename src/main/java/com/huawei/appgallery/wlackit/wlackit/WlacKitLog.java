package com.huawei.appgallery.wlackit.wlackit;

import com.huawei.appgallery.log.LogAdaptor;

public class WlacKitLog extends LogAdaptor {
    /**
     * The static instance of LOG {@link WlacKitLog}.
     */
    public static final WlacKitLog LOG = new WlacKitLog();

    /**
     * Private so that the shared LOG instance, tagged "WlacKit", is the only one.
     */
    private WlacKitLog() {
        super("WlacKit", 1);
    }
}
