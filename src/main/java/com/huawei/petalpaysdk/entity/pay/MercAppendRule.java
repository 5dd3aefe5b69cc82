package com.huawei.petalpaysdk.entity.pay;

import java.util.List;

/**
 * Serialized inside MercOrderApply by Gson. Field names are the JSON keys, so renaming a field
 * changes the format.
 */
public class MercAppendRule {

    /*
     * Allocation Rules
     */
    private DelayAllocRule mercAllocRule;

    /*
     * Rules for separate accounting
     */
    private List<PodRule> podRule;

    /**
     * getMercAllocRule
     * @return mercAllocRule
     */
    public DelayAllocRule getMercAllocRule() {
        return mercAllocRule;
    }

    /**
     * getPodRule
     * @return podRule
     */
    public List<PodRule> getPodRule() {
        return podRule;
    }

    /**
     * setMercAllocRule
     * @param mercAllocRule
     */
    public void setMercAllocRule(DelayAllocRule mercAllocRule) {
        this.mercAllocRule = mercAllocRule;
    }

    /**
     * setPodRule
     * @param podRule
     */
    public void setPodRule(List<PodRule> podRule) {
        this.podRule = podRule;
    }
}
