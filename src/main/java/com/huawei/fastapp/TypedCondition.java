/*
 * A ConditionHandler that passes its condition and request to the superclass and reports the fixed
 * condition type 3.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

public class TypedCondition extends ConditionHandler {

    public TypedCondition(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    /**
     * 获取条件类型
     *
     * @return int
     */
    @Override
    public int getConditionType() {
        return 3;
    }
}
