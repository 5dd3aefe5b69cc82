/*
 * Holds one process-wide native ad in static state. Reads and writes synchronize on a private lock
 * object, so a get returns the value from the most recent set. Passing null clears the ad and logs
 * an info message.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.inter.data.NativeAdInfo;

public abstract class GlobalNativeAdHolder {
    private static final byte[] lock = new byte[0];
    private static NativeAdInfo nativeAd = null;

    public static NativeAdInfo getNativeAd() {
        NativeAdInfo ad;
        synchronized (lock) {
            ad = nativeAd;
        }
        return ad;
    }

    public static void setNativeAd(NativeAdInfo ad) {
        synchronized (lock) {
            if (ad == null) {
                AdLogger.info("GlobalDataShare", "set native ad null");
                nativeAd = null;
            } else {
                nativeAd = ad;
            }
        }
    }
}
