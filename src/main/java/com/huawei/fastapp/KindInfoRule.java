/*
 * Supplies this rule condition's values from the request bean's kind info.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * kindInfo
 *
 */
public class KindInfoRule extends RuleCondition {

    public KindInfoRule(Condition condition, RuleEngineRequestBean bean) {
        super(condition, bean);
    }

    @Override
    public List<String> getValues() {
        // Always returns a one-element list; a null kind info still gives one element, holding
        // null.
        List<String> strVar = new ArrayList<>();
        String kindInfo = requestBean.getKindInfo();
        new StringBuilder().append("kindInfo: ").append(kindInfo);
        strVar.add(kindInfo);
        return strVar;
    }
}
