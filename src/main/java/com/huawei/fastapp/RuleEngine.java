package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

/**
 * Answers whether a feature (FeatureRegistry's names: "pay", "jumpOut", "shortcut" ...) is allowed, as a
 * status and the rules behind it. RuleEngineHolder hands out the one for the region.
 */
public interface RuleEngine {
    RuleEngineResultBean queryRule(String feature, RuleEngineRequestBean ruleEngineRequestBean);

    void queryRuleWithTimeout(String feature, RuleResultCallback ruleResultCallback,
        RuleEngineRequestBean ruleEngineRequestBean, long timeOutDuration);

    void queryRuleAsync(String feature, RuleResultCallback ruleResultCallback,
        RuleEngineRequestBean ruleEngineRequestBean);

    RuleEngineResultBean queryRuleSync(String feature);

    void queryRuleCallback(String feature, RuleResultCallback ruleResultCallback);

    void queryRuleCallbackWithTimeout(String feature, RuleResultCallback ruleResultCallback, long timeOutDuration);
}
