/*
 * Priority levels for maintenance reports, each exposing an int through intValue: HIGH 10, NORMAL
 * 0, LOW -10.
 */
package com.huawei.appgallery.bireport.api;

/**
 * 维测类数据上报优先级
 *
 */
public enum BiPriority {
    HIGH(10),
    NORMAL(0),
    LOW(-10);

    private int value;

    BiPriority(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
