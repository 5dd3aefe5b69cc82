package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A client condition: one group member "key_value" of a client condition (CompositeRuleNode sets clientKey
 * and clientValue). It matches when the request's value under the key (jumpUserSingle, jumpUserGlobal,
 * jumpSelfPull, h5ComponentPull) equals the member's value; a key the request holds no value for is
 * undecided.
 */
public class ConditionNode extends ConditionHandler {
    public String clientKey;

    public String clientValue;

    /** The member's value, set by getValues(). */
    public String value;

    public ConditionNode(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    @Override
    public int match() {
        return evaluate();
    }

    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        if (!TextUtils.isEmpty(clientValue)) {
            value = clientValue;
            values.add(clientValue);
        }
        return values;
    }

    public int evaluate() {
        if (CollectionUtils.isEmpty(getValues())) {
            return 2;
        }
        Integer requestValue = getRequestValue(clientKey != null ? clientKey : condition.getConditionName());
        if (requestValue == null) {
            return 3;
        }
        try {
            return requestValue == Integer.parseInt(value) ? 1 : 2;
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    private Integer getRequestValue(String key) {
        if (requestBean == null || key == null) {
            return null;
        }
        switch (key) {
            case "jumpUserSingle":
                return requestBean.getJumpUserSingle();
            case "jumpUserGlobal":
                return requestBean.getJumpUserGlobal();
            case "jumpSelfPull":
                return requestBean.getJumpSelfPull();
            case "h5ComponentPull":
                return requestBean.getH5ComponentPull();
            default:
                return null;
        }
    }
}
