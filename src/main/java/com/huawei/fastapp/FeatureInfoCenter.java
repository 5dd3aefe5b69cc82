/*
 * Answers feature-status queries and loads cached rule-engine groups through one lazily created
 * shared instance. A query asks QueryPolicyFactory for a policy object chosen by feature name and
 * hands the status lookup to it. getGroup reads a JSON string from ReportCacheStore, parses it
 * into a Group and reports failures through MaintainDataReporter.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.fastapp.ruleengine.bean.FeatureStatus;
import com.huawei.fastapp.ruleengine.bean.Group;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.utils.FastLogUtils;

public class FeatureInfoCenter {
    public static final String TAG = "FeatureInfoCenter";
    public static final Object LOCK = new Object();
    /**
     * Volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile FeatureInfoCenter instance;

    public static FeatureInfoCenter getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new FeatureInfoCenter();
                }
            }
        }
        return instance;
    }

    public FeatureStatus queryFeature(String featureName, RuleEngineRequestBean bean) {
        // A new policy is created on every call; an unknown name gives null, which is logged and
        // returned in place of a status.
        PolicyQueryBase policyQueryBase = QueryPolicyFactory.createPolicy(featureName);

        if (policyQueryBase == null) {
            FastLogUtils.wF(TAG, "query policy is null");
            return null;
        }

        if (bean != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("query info: featureName: ")
                    .append(featureName).append(" | rpkName: ")
                    .append(bean.getRpk()).append(" | channel: ")
                    .append(bean.getChannel()).append(" | subChannel: ")
                    .append(bean.getSubChannel()).append(" kindInfo: ")
                    .append(bean.getKindInfo());
        }

        return policyQueryBase.queryStatus(featureName, bean);
    }

    public Group getGroup(String groupName) {
        if (groupName == null) {
            return null;
        }
        Group group = null;
        try {
            // A missing entry comes back as the empty default, which the check below treats as a
            // miss.
            String groupStr = ReportCacheStore.getString2("r_groupcaches", groupName, "");
            if (!TextUtils.isEmpty(groupStr)) {
                group = JSON.parseObject(groupStr, Group.class);
            } else {
                // A cache miss and a parse failure both report code 206, with different messages,
                // and both return null.
                MaintainDataReporter.report(AppContextHolder2.INSTANCE.getAppContext(), groupName,
                        206, "get Group from mmkv  group string is null");
            }
        } catch (JSONException e) {
            MaintainDataReporter.report(AppContextHolder2.INSTANCE.getAppContext(), groupName,
                    206, "get Group from mmkv parse group JSONException");
        }
        return group;
    }
}
