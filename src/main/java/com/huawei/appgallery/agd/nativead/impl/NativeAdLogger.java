package com.huawei.appgallery.agd.nativead.impl;

import com.huawei.appgallery.agd.common.support.log.LogAdapter;

/**
 * Shared logger for this module, and every message carries the "AGDSDK-NativeAd" tag.
 */
public class NativeAdLogger extends LogAdapter {

    public static final NativeAdLogger instance = new NativeAdLogger();

    private NativeAdLogger() {
        super("AGDSDK-NativeAd");
    }
}
