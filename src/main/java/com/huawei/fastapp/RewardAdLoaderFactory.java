package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.ads.reward.RewardAd;

/**
 * Makes the reward ad loaders of the ad modules and keeps the ad-rule class that the host installs
 * for a game (GameLauncher sets it for some opens and clears it when the game ends). With no class
 * set there is no ad service provider and the modules apply no rules.
 */
public final class RewardAdLoaderFactory {
    private static final String TAG = "RewardAdLoaderFactory";

    private static Class<? extends AdBlockController> proxyClass;

    private static AdBlockController adServiceProvider;

    private static AdRevenueReporter adRevenueReporter;

    private RewardAdLoaderFactory() {
    }

    public static synchronized void setProxyClass(Class<? extends AdBlockController> clazz) {
        proxyClass = clazz;
        adServiceProvider = null;
    }

    public static synchronized Class<? extends AdBlockController> getProxyClass() {
        return proxyClass;
    }

    /**
     * The instance of the installed ad-rule class (one per installed class), or null when none is
     * installed or it can't be made.
     */
    public static synchronized AdBlockController getAdServiceProvider() {
        if (adServiceProvider == null && proxyClass != null) {
            try {
                adServiceProvider = proxyClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                FastLogUtils.eF(TAG, "create ad service provider failed: " + e.getMessage());
            }
        }
        return adServiceProvider;
    }

    /**
     * Where the ad modules report an ad's revenue channel; null (nothing reported) until the loader's
     * init (BaseLoaderActivity.initSdk) sets one.
     */
    public static synchronized AdRevenueReporter getAdRevenueReporter() {
        return adRevenueReporter;
    }

    public static synchronized void setAdRevenueReporter(AdRevenueReporter reporter) {
        adRevenueReporter = reporter;
    }

    /**
     * A reward ad loader for the given ad unit.
     *
     * @param key the caller's name for the loader (the quick app and game ad modules pass their own)
     */
    public static RewardAd createLoader(String key, Context context, String adUnitId) {
        FastLogUtils.iF(TAG, "create reward ad loader for " + key);
        return new RewardAd(context, adUnitId);
    }
}
