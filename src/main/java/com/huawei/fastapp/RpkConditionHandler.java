package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rpk condition: the package name of the quick app the request is about.
 */
public class RpkConditionHandler extends RuleCondition {
    public RpkConditionHandler(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    @Override
    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        values.add(requestBean.getRpk());
        return values;
    }
}
