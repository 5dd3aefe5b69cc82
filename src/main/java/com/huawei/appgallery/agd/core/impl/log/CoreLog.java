package com.huawei.appgallery.agd.core.impl.log;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the AGD core module.
 */
public final class CoreLog {
    // One more frame (this class's method) lies between the caller and the adaptor.
    private static final LogAdaptor LOG = new LogAdaptor("AGDSDK-Core", 2) {
    };

    private CoreLog() {
    }

    public static void w(String tag, String msg) {
        LOG.w(tag, msg);
    }
}
