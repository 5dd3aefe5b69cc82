/*
 * Orientation codes; ResKeyParser maps "vertical" and "horizontal" to these and stores the code.
 */
package com.huawei.ascf.common.utils.resources.model;

/**
 * OrientationType
 */
public enum OrientationType {
    VERTICAL(0),
    HORIZONTAL(1);

    private final int code;

    OrientationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
