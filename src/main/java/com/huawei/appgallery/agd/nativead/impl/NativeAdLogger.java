package com.huawei.appgallery.agd.nativead.impl;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Shared logger for this module, and every message carries the "AGDSDK-NativeAd" tag.
 */
public class NativeAdLogger extends LogAdaptor {

    public static final NativeAdLogger instance = new NativeAdLogger();

    private NativeAdLogger() {
        super("AGDSDK-NativeAd", 1);
    }
}
