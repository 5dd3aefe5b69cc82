/*
 * A holder that cannot be instantiated, for the shared "detectTypes" parameter name.
 */
package com.huawei.hiai.vision.visionkit.internal;

/**
 * 通用检测参数
 */
public class DetectParameter {
    private DetectParameter() { }

    /**
     * 检测的类型
     */
    public static final String DETECT_TYPES = "detectTypes";
}
