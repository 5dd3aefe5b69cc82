/*
 * Keeps per-game attribution values (provider token, campaign token and referrer) in memory, keyed
 * by a prefix joined to the game's package name. Writers call the save methods. Readers get an
 * empty string for anything not yet saved, and clear drops all three values for one package.
 */
package com.huawei.quickgame.quickmodule.api.module.gameaccount;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 归因参数管理
 */
public class AttributionParamManager {
    public static final String PREFIX_PROVIDER_TOKEN = "attribution_provider_token_";
    public static final String PREFIX_CAMPAIGN_TOKEN = "attribution_campaign_token_";
    public static final String PREFIX_REFERRER = "attribution_referrer_";
    /**
     * Static, so every AttributionParamManager shares this one map. ConcurrentHashMap rejects null
     * values, so saving a null token throws NullPointerException. Example key: the referrer for
     * demo.game is stored under attribution_referrer_demo.game.
     */
    private static final ConcurrentHashMap<String, String> attributionMap = new ConcurrentHashMap<>();

    public static AttributionParamManager getInstance() {
        return AttributionHolder.INSTANCE;
    }

    /**
     * 以packageName为维度重置成员变量信息
     *
     * @param packageName 小游戏包名
     */
    public void clear(String packageName) {
        // Removing an absent key does nothing, so clearing a package with nothing saved has no
        // effect.
        attributionMap.remove(PREFIX_PROVIDER_TOKEN + packageName);
        attributionMap.remove(PREFIX_CAMPAIGN_TOKEN + packageName);
        attributionMap.remove(PREFIX_REFERRER + packageName);
    }

    public String getCampaignToken(String packageName) {
        return attributionMap.getOrDefault(PREFIX_CAMPAIGN_TOKEN + packageName, "");
    }

    public String getProviderToken(String packageName) {
        return attributionMap.getOrDefault(PREFIX_PROVIDER_TOKEN + packageName, "");
    }

    public String getReferrer(String packageName) {
        return attributionMap.getOrDefault(PREFIX_REFERRER + packageName, "");
    }

    public void saveCampaignToken(String packageName, String campaignToken) {
        attributionMap.put(PREFIX_CAMPAIGN_TOKEN + packageName, campaignToken);
    }

    public void saveProviderToken(String packageName, String providerToken) {
        attributionMap.put(PREFIX_PROVIDER_TOKEN + packageName, providerToken);
    }

    public void saveReferrer(String packageName, String referrer) {
        attributionMap.put(PREFIX_REFERRER + packageName, referrer);
    }

    public static class AttributionHolder {
        /**
         * Built when getInstance first touches AttributionHolder; JVM class initialization runs
         * this once.
         */
        private static final AttributionParamManager INSTANCE = new AttributionParamManager();

        private AttributionHolder() {
        }
    }
}
