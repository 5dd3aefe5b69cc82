/*
 * Screen density qualifiers; ResKeyParser stores the code, e.g. segment "xldpi" becomes 320.
 */
package com.huawei.ascf.common.utils.resources.model;

/**
 * ResolutionType
 */
public enum ResolutionType {
    SDPI(120),
    MDPI(160),
    LDPI(240),
    XLDPI(320),
    XXLDPI(480),
    XXXLDPI(640);

    private final int code;

    ResolutionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
