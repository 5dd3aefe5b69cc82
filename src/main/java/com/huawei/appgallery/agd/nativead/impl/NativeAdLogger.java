package com.huawei.appgallery.agd.nativead.impl;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Shared logger for this module, and every message carries the "AGDSDK-NativeAd" tag.
 */
public class NativeAdLogger extends LogAdaptor {

    public static final NativeAdLogger instance = new NativeAdLogger();

    /** The same logger under the name the ad api classes use. */
    public static final NativeAdLogger LOG = instance;

    private NativeAdLogger() {
        super("AGDSDK-NativeAd", 1);
    }
}
