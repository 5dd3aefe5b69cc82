/*
 * Resolves a policy's feature status by trying sources in a fixed order: an unexpired cached
 * entry, then a remote fetch, then an expired entry that canUseExpired still allows, and otherwise
 * null. Each outcome records its own hit type before returning.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.List;

public class PolicyFetchQuery extends PolicyQueryBase
{

    public static final String QUERY_POLICY_TAG = "QueryPolicyWithFetch";

    @Override
    public FeatureStatus queryStatus(String policyName, RuleEngineRequestBean requestBean)
    {
        FeatureStatus status;
        // Both cache passes walk these keys in list order, so the first key that qualifies wins.
        List<String> cacheKeys = FeatureStatusLoader.buildCacheKeys(policyName, requestBean);

        // 从没有超时的存储读取
        for (String cacheKey : cacheKeys)
        {
            if (!isExpired(cacheKey))
            {
                new StringBuilder().append("QueryPolicyWithFetch ").append(policyName)
                        .append(" from not timeout storage ").append(cacheKey);
                recordHit(policyName, HitType.HIT_TIME_IN);
                return readStatus(policyName, cacheKey);
            }
        }

        // 请求动态值
        status = fetchFromRemote(policyName, requestBean);
        // A fetched status that has no rules counts as a miss and falls through to the expired
        // cache.
        if (status != null && status.getRules() != null)
        {
            new StringBuilder().append("QueryPolicyWithFetch ").append(policyName).append(" from fetch");
            recordHit(policyName, HitType.HIT_FETCH);
            return status;
        }

        // 从超时的存储读取
        for (String cacheKey : cacheKeys)
        {
            status = readStatus(policyName, cacheKey);

            // 超时存储，删除此缓存
            if (status != null && canUseExpired(cacheKey))
            {
                new StringBuilder().append("QueryPolicyWithFetch ").append(policyName)
                        .append(" from timeout storage ").append(cacheKey);
                // The expired entry is removed as it is served, so a later query cannot return it
                // again.
                removeStorage(policyName, cacheKey);
                recordHit(policyName, HitType.HIT_TIME_OUT);
                return status;
            }
        }

        // 无任何策略，返回空
        recordHit(policyName, HitType.HIT_DEFAULT);
        new StringBuilder().append("QueryPolicyWithFetch ").append(policyName).append(" from default");
        // Null here means that no source could supply the policy.
        return null;
    }
}
