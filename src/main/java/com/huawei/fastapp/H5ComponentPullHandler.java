package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.ruleengine.bean.Condition;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;

/**
 * The h5ComponentPull client condition: the request's h5ComponentPull against the member's value. A launch
 * comes from the H5 component when it carries a page path.
 */
public class H5ComponentPullHandler extends ConditionNode {
    public H5ComponentPullHandler(Condition condition, RuleEngineRequestBean requestBean) {
        super(condition, requestBean);
    }

    public static boolean isH5Component(String pagePath) {
        return !TextUtils.isEmpty(pagePath);
    }
}
