package com.huawei.fastapp.api.module.ad;

import com.huawei.fastapp.runtime.ArgsModuleFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理广告实例
 */
public class AdLoaderRegistry {
    /**
     * One instance for the whole process. An entry stays until removeAd, which the modules'
     * destroy calls.
     */
    private static AdLoaderRegistry instance = new AdLoaderRegistry();

    private Map<String, ArgsModuleFactory> adLoaders;

    private AdLoaderRegistry() {
        adLoaders = new HashMap<>();
    }

    public static AdLoaderRegistry getInstance() {
        return instance;
    }

    /**
     * putAd
     *
     * @param adUnitId ad unit id
     * @param ad adInstance
     */
    public void putAd(String adUnitId, ArgsModuleFactory ad) {
        // Replaces any existing entry for the same id.
        adLoaders.put(adUnitId, ad);
    }

    /**
     * getAd
     *
     * @param adUnitId ad unit id
     * @return ad
     */
    public ArgsModuleFactory getAd(String adUnitId) {
        return adLoaders.get(adUnitId);
    }

    /**
     * removeAd
     *
     * @param adUnitId ad unit id
     */
    public void removeAd(String adUnitId) {
        adLoaders.remove(adUnitId);
    }
}
