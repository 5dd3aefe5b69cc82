package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

/**
 * The rule engine in China. No rule server is reachable from this build and no policy is stored, so each
 * query ends where the engine's queries end without one: the feature's default value from FeatureRegistry,
 * with no rules. Callbacks are answered before the call returns.
 */
public class DomesticRuleEngine implements RuleEngine {
    private static final String LOG_TAG = "DomesticRuleEngine";

    @Override
    public RuleEngineResultBean queryRule(String feature, RuleEngineRequestBean ruleEngineRequestBean) {
        return queryRuleSync(feature);
    }

    @Override
    public void queryRuleWithTimeout(String feature, RuleResultCallback ruleResultCallback,
        RuleEngineRequestBean ruleEngineRequestBean, long timeOutDuration) {
        queryRuleCallback(feature, ruleResultCallback);
    }

    @Override
    public void queryRuleAsync(String feature, RuleResultCallback ruleResultCallback,
        RuleEngineRequestBean ruleEngineRequestBean) {
        queryRuleCallback(feature, ruleResultCallback);
    }

    @Override
    public RuleEngineResultBean queryRuleSync(String feature) {
        return new RuleEngineResultBean(FeatureRegistry.getInstance().getFeatureValue(feature), new ArrayList<>());
    }

    @Override
    public void queryRuleCallback(String feature, RuleResultCallback ruleResultCallback) {
        RuleEngineResultBean result = queryRuleSync(feature);
        FastLogUtils.iF(LOG_TAG, feature + " " + result.getStatus());
        ruleResultCallback.onResult(result);
    }

    @Override
    public void queryRuleCallbackWithTimeout(String feature, RuleResultCallback ruleResultCallback,
        long timeOutDuration) {
        queryRuleCallback(feature, ruleResultCallback);
    }
}
