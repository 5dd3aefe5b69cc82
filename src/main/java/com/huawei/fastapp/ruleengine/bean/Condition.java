/*
 * Holds one rule condition: a condition name, a list of group names and an integer mode. The
 * nested Mode class supplies the int codes that mode is compared against, and Type gives each
 * condition kind the string it prints as.
 */
package com.huawei.fastapp.ruleengine.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 基础条件校验
 */
public class Condition {
    private String conditionName;

    private List<String> groupNameList;

    /**
     * Meant to hold one of the Mode codes, but the setter accepts any int. A new Condition starts
     * at 0, which is Mode.IN.
     */
    private int mode;

    public String getConditionName() {
        return conditionName;
    }

    public List<String> getGroupNameList() {
        return groupNameList;
    }

    public int getMode() {
        return mode;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public void setGroupNameList(List<String> groupNameList) {
        this.groupNameList = groupNameList;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * MODE
     */
    public static class Mode {
        public static final int IN = 0;
        public static final int NOT_IN = 1;
        public static final int OR = 2;
    }

    public enum Type {
        REMOTE("remote"),
        CHANNEL("channel"),
        RPK("rpk"),
        MODEL("model"),
        CLIENT("client"),
        KIND("appKind"),
        USERINSIGHT("userInsight");
        private final String value;

        Type(String value) {
            this.value = value;
        }

        /**
         * Prints the lowercase value rather than the constant name, so KIND prints "appKind" and
         * USERINSIGHT prints "userInsight".
         */
        @Override
        @NonNull
        public String toString() {
            return this.value;
        }
    }
}
