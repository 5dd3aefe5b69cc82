/*
 * Answers every rule query from FeatureRegistry alone. Each variant looks up the feature's tag and
 * returns or delivers a RuleEngineResultBean holding that tag and an empty list. Request beans and
 * timeout durations are accepted but not used, and the callback forms call the callback
 * synchronously on the caller's thread before returning.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

public class OverSeaRuleEngine implements RuleEngine {
    private static final String LOG_TAG = "OverSeaFlow";

    @Override
    public RuleEngineResultBean queryRule(String feature, RuleEngineRequestBean ruleEngineRequestBean) {
        return queryRuleSync(feature);
    }

    @Override
    public void queryRuleWithTimeout(String feature, RuleResultCallback ruleResultCallback, RuleEngineRequestBean ruleEngineRequestBean, long timeOutDuration) {
        queryRuleCallback(feature, ruleResultCallback);
    }

    @Override
    public void queryRuleAsync(String feature, RuleResultCallback ruleResultCallback, RuleEngineRequestBean ruleEngineRequestBean) {
        queryRuleCallback(feature, ruleResultCallback);
    }

    @Override
    public RuleEngineResultBean queryRuleSync(String feature) {
        return new RuleEngineResultBean(FeatureRegistry.getInstance().getFeatureTag(feature), new ArrayList());
    }

    @Override
    public void queryRuleCallback(String feature, RuleResultCallback ruleResultCallback) {
        // Unlike queryRuleSync, this path logs the feature together with its tag.
        String featureTag = FeatureRegistry.getInstance().getFeatureTag(feature);
        FastLogUtils.iF(LOG_TAG, feature + " " + featureTag);
        ruleResultCallback.onResult(new RuleEngineResultBean(featureTag, new ArrayList()));
    }

    @Override
    public void queryRuleCallbackWithTimeout(String feature, RuleResultCallback ruleResultCallback, long timeOutDuration) {
        queryRuleCallback(feature, ruleResultCallback);
    }
}
