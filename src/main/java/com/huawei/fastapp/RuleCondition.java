package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.Group;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition on values of the request (channel, rpk, model, kind): it matches when one of getValues() is a
 * member of one of the condition's groups (mode IN or OR), or when none is (mode NOT_IN).
 */
public class RuleCondition extends ConditionHandler {
    public RuleCondition(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    public List<String> getValues() {
        return new ArrayList<>();
    }

    @Override
    public int match() {
        List<String> groupNames = condition.getGroupNameList();
        if (CollectionUtils.isEmpty(groupNames)) {
            return 3;
        }
        List<String> values = getValues();
        boolean isMember = false;
        for (String groupName : groupNames) {
            Group group = FeatureInfoCenter.getInstance().getGroup(groupName);
            if (group == null || group.getMemberList() == null) {
                continue;
            }
            for (String value : values) {
                if (value != null && group.getMemberList().contains(value)) {
                    isMember = true;
                }
            }
        }
        if (condition.getMode() == Condition.Mode.NOT_IN) {
            return isMember ? 2 : 1;
        }
        return isMember ? 1 : 2;
    }
}
