package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.MetaData;
import com.huawei.fastapp.ruleengine.bean.Rule;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Collections;
import java.util.List;

/**
 * How a feature's status (its rules and metadata) is found: QueryPolicyFactory picks the subclass from the
 * feature's query policy. The stored statuses are the ones FeatureStatusLoader.parseFeatureStatus caches:
 * rules under the cache key in "r_flow" with the fetch time under key + "_time", metadata by feature in
 * "r_metacaches"; a stored status is fresh for FeatureRegistry's storage time. Each query counts its hit
 * kind in "r_storage_hit", which MaintainDataReporter.reportFeatureStorageHit reports.
 */
public abstract class PolicyQueryBase {
    public static final String TAG = "PolicyQueryBase";

    /**
     * Where a query's status came from.
     */
    public enum HitType {
        HIT_TIME_IN("_hit_time_in_count"),
        HIT_FETCH("_hit_fetch_count"),
        HIT_TIME_OUT("_hit_time_out_count"),
        HIT_DEFAULT("_hit_default_count");

        private final String countKey;

        HitType(String countKey) {
            this.countKey = countKey;
        }
    }

    /**
     * The feature's status, or null when none is found (the caller then uses the feature's default value).
     */
    public abstract FeatureStatus queryStatus(String featureName, RuleEngineRequestBean requestBean);

    public boolean isExpired(String cacheKey) {
        long storedTime = ReportCacheStore.getLong2("r_flow", cacheKey + "_time", 0L);
        return storedTime <= 0L
            || System.currentTimeMillis() - storedTime > FeatureRegistry.getInstance().getStorageTime();
    }

    /**
     * An expired status may still serve while nothing newer is there: it is usable once it was stored.
     */
    public boolean canUseExpired(String cacheKey) {
        return ReportCacheStore.getLong2("r_flow", cacheKey + "_time", 0L) > 0L;
    }

    /**
     * The stored status under the key, null when nothing was ever stored under it. A stored empty rule list
     * (the server sent no rules) gives a status without rules.
     */
    public FeatureStatus readStatus(String featureName, String cacheKey) {
        long storedTime = ReportCacheStore.getLong2("r_flow", cacheKey + "_time", 0L);
        if (storedTime <= 0L) {
            return null;
        }
        FeatureStatus status = new FeatureStatus();
        try {
            String rules = ReportCacheStore.getString2("r_flow", cacheKey, "");
            if (!TextUtils.isEmpty(rules)) {
                status.setRules(JSON.parseArray(rules, Rule.class));
            }
            String metaData = ReportCacheStore.getString2("r_metacaches", featureName, "");
            if (!TextUtils.isEmpty(metaData)) {
                status.setMetaDataList(JSON.parseArray(metaData, MetaData.class));
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "stored feature status is not valid json");
            return null;
        }
        status.setStorageTime(String.valueOf(storedTime));
        return status;
    }

    public void removeStorage(String featureName, String cacheKey) {
        ReportCacheStore.remove2("r_flow", cacheKey);
        ReportCacheStore.remove2("r_flow", cacheKey + "_time");
    }

    /**
     * Asks the server for the feature's status again; the answer replaces the expired one in storage.
     */
    public void refreshExpired(String featureName, String cacheKey) {
        FeatureStatusLoader.requestFeatureInfoAsync(Collections.singletonList(featureName), false, true);
    }

    /**
     * Fetches the feature's status from the server (it is stored as it comes) and reads it back.
     */
    public FeatureStatus fetchFromRemote(String featureName, RuleEngineRequestBean requestBean) {
        if (FeatureStatusLoader.requestFeatureInfoSyncWithBean(featureName, requestBean) == null) {
            return null;
        }
        List<String> cacheKeys = FeatureStatusLoader.buildCacheKeys(featureName, requestBean);
        for (String cacheKey : cacheKeys) {
            FeatureStatus status = readStatus(featureName, cacheKey);
            if (status != null) {
                return status;
            }
        }
        return null;
    }

    public void recordHit(String featureName, HitType hitType) {
        String totalKey = featureName + "_total_query_count";
        ReportCacheStore.putLong2("r_storage_hit", totalKey, ReportCacheStore.getLong2("r_storage_hit", totalKey, 0L) + 1);
        String hitKey = featureName + hitType.countKey;
        ReportCacheStore.putLong2("r_storage_hit", hitKey, ReportCacheStore.getLong2("r_storage_hit", hitKey, 0L) + 1);
    }
}
