/*
 * Keeps an eagerly created singleton registry of module factories keyed by ad id. Static helpers
 * report trial mode from RunModeManager and pass ad blocking and close-time updates to the ad
 * service provider from RewardAdLoaderFactory. When no provider is installed, the helpers do
 * nothing or report that no ad is blocked.
 */
package com.huawei.quickgame.quickmodule.api.module.ad;

import com.huawei.fastapp.RewardAdLoaderFactory;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.ipcapi.RunModeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * adModuleManager
 */
public class AdModuleManager {
    /**
     * 广告类型：banner
     */
    public static final String AD_TYPE_BANNER = "1";

    /**
     * 广告类型：native
     */
    public static final String AD_TYPE_NATIVE = "2";

    /**
     * 广告类型：interstitial
     */
    public static final String AD_TYPE_INTERSTITIAL = "3";

    /**
     * 广告类型：reward
     */
    public static final String AD_TYPE_REWARD = "4";

    private static final String TAG = "AdModuleManager";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AdModuleManager instance = new AdModuleManager();

    private Map<String, DynaTypeModuleFactory> moduleMap;

    private AdModuleManager() {
        moduleMap = new HashMap<>();
    }

    public static AdModuleManager getInstance() {
        return instance;
    }

    public static boolean isADInTrialMode() {
        return RunModeManager.getInstance().isTrialMode();
    }

    /**
     * 判断是否屏蔽广告
     *
     * @param adType 广告类型
     * @return 是否屏蔽广告
     */
    public static boolean isShouldBlockAd(String adType) {
        // With no provider installed, no ad type is blocked.
        if (RewardAdLoaderFactory.getAdServiceProvider() == null) {
            return false;
        }

        return RewardAdLoaderFactory.getAdServiceProvider().isAdBlock(adType);
    }

    /**
     * 设置广告关闭时间
     *
     * @param adType    广告类型
     * @param closeTime 广告关闭时间
     */
    public static void setAdClosedTime(String adType, long closeTime) {
        // The close time is dropped when no provider is installed.
        if (RewardAdLoaderFactory.getAdServiceProvider() == null) {
            return;
        }

        RewardAdLoaderFactory.getAdServiceProvider().setAdClosedTime(adType, closeTime);
    }


    /**
     * Adding an existing ad id replaces its factory, and getModule returns null for an unknown id.
     */
    public void addModule(String adId, DynaTypeModuleFactory moduleFactory) {
        moduleMap.put(adId, moduleFactory);
    }

    public DynaTypeModuleFactory getModule(String adId) {
        return moduleMap.get(adId);
    }

    public void removeModule(String adId) {
        new StringBuilder().append("removeModule adUnitId: ").append(adId);
        moduleMap.remove(adId);
    }
}
