package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

/**
 * One condition of a rule, evaluated against the request. match() gives 1 (matched), 2 (not matched: the
 * rule stops) or 3 (undecided: the rule goes on with its next condition). ConditionNodeFactory creates the
 * handler that the condition's name selects; a plain handler is undecided.
 */
public class ConditionHandler {
    public Condition condition;

    public RuleEngineRequestBean requestBean;

    public ConditionHandler(Condition condition, RuleEngineRequestBean requestBean) {
        this.condition = condition;
        this.requestBean = requestBean;
    }

    public int match() {
        return getConditionType();
    }

    public int getConditionType() {
        return 3;
    }
}
