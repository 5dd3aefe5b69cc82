/*
 * Provides one shared logger, LOG, tagged ECK; the private constructor keeps it the only instance.
 */
package com.huawei.appgallery.extendchannelkit;

import com.huawei.appgallery.log.LogAdaptor;

public class ExtendChannelKitLog extends LogAdaptor {
    public static final ExtendChannelKitLog LOG = new ExtendChannelKitLog();
    private ExtendChannelKitLog() {
        super("ECK", 1);
    }
}
