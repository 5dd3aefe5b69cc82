package com.huawei.ascf.common.constant;

/**
 * Shared numeric constants.
 */
public final class CommonConstant {
    /**
     * Default onReachBottom distance, in px.
     */
    public static final Integer FIFTY = 50;

    private CommonConstant() {
    }
}
