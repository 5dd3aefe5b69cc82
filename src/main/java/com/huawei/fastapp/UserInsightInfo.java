/*
 * Plain mutable model holding a boxed insight value and an id string, exposed both as public
 * fields and through getters and setters; either value may be null.
 */
package com.huawei.fastapp;

/**
 * User Insight Info Model
 */
public class UserInsightInfo {
    /**
     * User Insight Value
     */
    public Integer insightValue;

    /**
     * User Insight Id
     */
    public String userInsightId;

    public Integer getInsightValue() {
        return insightValue;
    }

    public String getUserInsightId() {
        return userInsightId;
    }

    public void setInsightValue(Integer in) {
        this.insightValue = in;
    }

    public void setUserInsightId(String userInsightId) {
        this.userInsightId = userInsightId;
    }
}
