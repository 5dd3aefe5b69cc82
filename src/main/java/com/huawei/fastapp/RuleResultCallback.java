package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;

/**
 * Receives the answer of a RuleEngine query.
 */
public interface RuleResultCallback {
    void onResult(RuleEngineResultBean result);
}
