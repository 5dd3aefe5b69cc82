package com.huawei.fastapp;

import com.huawei.hms.ads.nativead.NativeAd;

/**
 * NativeAdInfo
 *
 */
public class NativeAdInfo {
    /**
     * AD_INFO_KEY
     */
    public static final String AD_INFO_KEY = "adIdrelatedinfo";

    /**
     * default type
     */
    public static final int TYPE_DEFAULT = 0;

    /**
     * template type
     */
    public static final int TYPE_TEMPLATE = 1;

    /**
     * nativeAd object
     */
    public NativeAd nativeAd;

    /**
     * bound
     */
    public boolean bound = false;

    /**
     * templateAd
     */
    public boolean templateAd = false;

    /**
     * slotId
     */
    public String slotId = null;

    /**
     * nativeAd
     * @return NativeAd
     */
    public NativeAd getNativeAd() {
        // Null until setNativeAd is called.
        return nativeAd;
    }

    /**
     * bound
     * @return boolean
     */
    public boolean isBound() {
        return bound;
    }

    /**
     * slotId
     * @return String
     */
    public String getSlotId() {
        // Null until setSlotId is called, so callers must handle null.
        return slotId;
    }

    /**
     * templateAd
     * @return boolean
     */
    public boolean isTemplateAd() {
        // templateAd and bound both start as false.
        return templateAd;
    }

    /**
     * setNativeAd
     * @param nativeAd nativeAd.
     */
    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    /**
     * setBound
     * @param bound bound.
     */
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    /**
     * setSlotId
     * @param slotId slotId.
     */
    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * setTemplateAd
     * @param templateAd templateAd.
     */
    public void setTemplateAd(boolean templateAd) {
        this.templateAd = templateAd;
    }
}
