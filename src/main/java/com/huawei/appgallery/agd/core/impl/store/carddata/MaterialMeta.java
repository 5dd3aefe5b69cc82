package com.huawei.appgallery.agd.core.impl.store.carddata;

/**
 * One ad material of the store's answer: the ad's id, source and flag, its creative and the app it
 * offers (an ad without app info opens a web page or deep link).
 */
public class MaterialMeta {
    private String adId;
    private String adSource;
    private int adFlag;
    private CreativeInfo creative;
    private AdAppInfo appInfo;

    /**
     * A material can be shown only with a creative and an ad id.
     */
    public boolean isValid() {
        return creative != null && adId != null && !adId.isEmpty();
    }

    public String getAdId() {
        return adId;
    }

    public String getAdSource() {
        return adSource;
    }

    public int getAdFlag() {
        return adFlag;
    }

    public CreativeInfo getCreative() {
        return creative;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public String toString() {
        return "MaterialMeta{adId=" + adId + ", adSource=" + adSource + ", adFlag=" + adFlag + "}";
    }
}
