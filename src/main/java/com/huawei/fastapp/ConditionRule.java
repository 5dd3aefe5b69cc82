package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

/**
 * <p>A rule subclass for a condition.
 *
 */
public class ConditionRule extends ConditionHandler {

    /**
     * Constructor with params
     *
     * @param condition the condition bean
     * @param request the request bean
     */
    public ConditionRule(Condition condition, RuleEngineRequestBean request) {
        super(condition, request);
    }

    /**
     * Every condition rule reports type 1, whatever its condition or request.
     */
    @Override
    public int getConditionType() {
        return 1;
    }
}
