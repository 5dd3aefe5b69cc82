/*
 * Resolves a feature's status in three passes over the cache keys built for the request: a fresh
 * entry, then a usable expired one, then a server fetch. Each pass records which kind of hit gave
 * the answer.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.List;

/**
 * Storage first: a fresh stored status, else an expired one (refreshed in the background), and only when
 * nothing is stored a fetch from the server.
 */
public class StoragePriorityPolicyQuery extends PolicyQueryBase {
    public static final String QUERY_POLICY_TAG = "QueryPolicyStoragePriority";

    @Override
    public FeatureStatus queryStatus(String featureName, RuleEngineRequestBean requestBean) {
        // Keys are tried in the list's order, and the first key that succeeds in a pass decides
        // the answer.
        List<String> cacheKeys = FeatureStatusLoader.buildCacheKeys(featureName, requestBean);
        for (String cacheKey : cacheKeys) {
            // A fresh key returns whatever readStatus gives for it, even null, and the later keys
            // are not tried.
            if (!isExpired(cacheKey)) {
                recordHit(featureName, HitType.HIT_TIME_IN);
                return readStatus(featureName, cacheKey);
            }
        }
        for (String cacheKey : cacheKeys) {
            FeatureStatus status = readStatus(featureName, cacheKey);
            // An expired entry is served only if it reads back non-null and canUseExpired allows
            // it. refreshExpired is started before the stale status is returned.
            if (status != null && canUseExpired(cacheKey)) {
                refreshExpired(featureName, cacheKey);
                recordHit(featureName, HitType.HIT_TIME_OUT);
                return status;
            }
        }
        FeatureStatus status = fetchFromRemote(featureName, requestBean);
        // A fetched status without rules counts as no answer, so the caller gets null and a
        // default hit is recorded.
        if (status != null && status.getRules() != null) {
            recordHit(featureName, HitType.HIT_FETCH);
            return status;
        }
        recordHit(featureName, HitType.HIT_DEFAULT);
        return null;
    }
}
