/*
 * Rule-engine condition comparing the installed duration from QuickAppInfo2 with the condition's
 * day count, returning 1 when the duration is within the limit and 2 otherwise.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * 已安装快应用天数，单位为天
 */
public class InstalledDaysCondition extends ConditionNode {
    public InstalledDaysCondition(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    @Override
    public int evaluate() {
        long installTime = QuickAppInfo2.getInstance().getJumpUserReject().getInstalledDuration();
        // An unknown duration (-1) or an empty value list both give 2.
        if (installTime == -1) {
            return 2;
        }
        if (CollectionUtils.isEmpty(getValues())) {
            return 2;
        }
        // Example: a value of 3 becomes 3 * 86400 * 1000 = 259200000, so that duration returns 1
        // and one more returns 2; a non-numeric value returns 2.
        try {
            // 乘以1000 将秒转换成毫秒
            return installTime <= Integer.valueOf(this.value) * 86400 * 1000L
                    ? 1 : 2;
        } catch (NumberFormatException e) {
            FastLogUtils.wF("BaseCNode", "NumberFormatException return false");
            return 2;
        }
    }
}
