/*
 * Gives each outcome of a permission request a fixed one-digit string code, from "1" for a
 * permanent allow to "5" for an expired one-time allow.
 */
package com.huawei.ascf.common.db.permission;

public enum ApplyResult {
    /**
     * 允许永久获取权限
     */
    ALLOW("1"),
    /**
     * 拒绝获取权限
     */
    DENY("2"),
    /**
     * 仅使用期间允许
     */
    ALLOW_IN_USE("3"),
    /**
     * 仅本次允许
     */
    ALLOW_THIS_TIME("4"),
    /**
     * 仅本次允许(失效）
     */
    ALLOW_THIS_TIME_INVALID("5");

    private final String value;

    ApplyResult(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
