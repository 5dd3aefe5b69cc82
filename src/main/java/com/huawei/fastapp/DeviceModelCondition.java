/*
 * Supplies the device model, cut off before its first hyphen, as the single value this rule
 * condition works with.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.StringUtils4;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Condition on the device model, without the part from the first "-" on.
 *
 */
public class DeviceModelCondition extends RuleCondition {
    public DeviceModelCondition(Condition condition, RuleEngineRequestBean engineRequestBean) {
        super(condition, engineRequestBean);
    }

    @Override
    public List<String> getValues() {
        List<String> values = new ArrayList<>();
        String fullDeviceModel = Build.MODEL;
        // A null model, or one without a hyphen, is kept as is; for example "ABC-L29" becomes
        // "ABC", while "ABC" stays "ABC".
        if (null != fullDeviceModel && fullDeviceModel.contains("-")) {
            int index = fullDeviceModel.indexOf("-");
            fullDeviceModel =
                StringUtils4.substring(fullDeviceModel, 0, index);
        }
        // The list always holds exactly one element, and that element is null when Build.MODEL is
        // null.
        values.add(fullDeviceModel);
        return values;
    }
}
