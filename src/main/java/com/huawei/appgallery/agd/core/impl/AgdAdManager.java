package com.huawei.appgallery.agd.core.impl;

import com.huawei.appgallery.agd.core.api.AgdAdApi;
import com.huawei.appgallery.agd.core.api.AgdAdConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's side of the ads: the media's settings (package name and signature, sent with every
 * download request) and the ads that are alive, by their unique id (an ad adds itself when it is
 * created and removes itself when it is destroyed).
 */
public final class AgdAdManager {
    private static final AgdAdConfig EMPTY_CONFIG = new AgdAdConfig.Builder().build();

    private static final Map<String, IAgdAd> ADS = new ConcurrentHashMap<>();

    private AgdAdManager() {
    }

    /**
     * The settings AgdAdApi.init was given; before init, settings with no package name or signature.
     */
    public static AgdAdConfig getConfig() {
        AgdAdConfig config = AgdAdApi.getConfig();
        return config != null ? config : EMPTY_CONFIG;
    }

    public static void addAd(IAgdAd ad) {
        if (ad != null && ad.getUniqueId() != null) {
            ADS.put(ad.getUniqueId(), ad);
        }
    }

    public static void removeAd(String uniqueId) {
        if (uniqueId != null) {
            ADS.remove(uniqueId);
        }
    }
}
