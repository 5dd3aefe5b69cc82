package com.huawei.fastapp;

import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData;

import java.util.HashSet;
import java.util.List;

/**
 * Reads the rule engine's meta data entries.
 */
public class RuleEngineHelper {
    /**
     * Every non-empty value of the entries named name, once each; an empty set for a null list.
     */
    public static HashSet<String> parseSetMetaData(String name, List<RuleEngineMetaData> metaDataList) {
        HashSet<String> values = new HashSet<>();
        if (metaDataList == null) {
            return values;
        }
        for (RuleEngineMetaData metaData : metaDataList) {
            if (metaData == null || !name.equals(metaData.getName()) || metaData.getMetaDataList() == null) {
                continue;
            }
            for (String value : metaData.getMetaDataList()) {
                if (value != null && !value.isEmpty()) {
                    values.add(value);
                }
            }
        }
        return values;
    }
}
