/*
 * Resolves a feature's status from cached entries alone and never fetches new data. Candidate
 * cache keys come from FeatureStatusLoader in priority order. The first unexpired key wins;
 * failing that, the first key with a non-null stored status whose expired entry may still be used.
 * If neither exists, null is returned so the caller falls back to a default. Each of the three
 * outcomes is recorded as a hit type.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.List;

public class FetchlessPolicyQuery extends PolicyQueryBase {
    public static final String QUERY_POLICY_TAG = "QueryPolicyWithoutFetch";

    @Override
    public FeatureStatus queryStatus(final String feature, final RuleEngineRequestBean reqBean) {
        List<String> keyList = FeatureStatusLoader.buildCacheKeys(feature, reqBean);
        // First pass: an unexpired entry is returned as read, even if readStatus gives null for
        // it.
        for (String key : keyList) {
            // 优先返回未超时的缓存
            if (!isExpired(key)) {
                new StringBuilder().append("QueryPolicyWithoutFetch ").append(feature)
                        .append(" from not timeout storage ").append(key);
                recordHit(feature, PolicyQueryBase.HitType.HIT_TIME_IN);
                return readStatus(feature, key);
            }
        }

        // 其次返回可用的超时缓存
        for (int index = 0; index < keyList.size(); ++index) {
            String key = keyList.get(index);
            FeatureStatus featureStatus = readStatus(feature, key);
            if (featureStatus != null && canUseExpired(key)) {
                new StringBuilder().append("QueryPolicyWithoutFetch ").append(feature)
                        .append(" from timeout storage ").append(key);
                // An expired entry used here is passed to refreshExpired, but the stale status is
                // still what the caller receives.
                refreshExpired(feature, key);
                recordHit(feature, PolicyQueryBase.HitType.HIT_TIME_OUT);
                return featureStatus;
            }
        }

        // 无可用缓存，走默认值
        recordHit(feature, PolicyQueryBase.HitType.HIT_DEFAULT);
        new StringBuilder().append("QueryPolicyWithoutFetch ").append(feature).append(" from default");
        return null;
    }
}
