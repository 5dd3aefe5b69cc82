package com.huawei.quickapp.framework.common;

/**
 * How an instance renders its page: all at once, or as the DOM actions arrive.
 */
public enum QARenderStrategy {
    APPEND_ASYNC("APPEND_ASYNC"),
    APPEND_ONCE("APPEND_ONCE");

    private final String flag;

    QARenderStrategy(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
