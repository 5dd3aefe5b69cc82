/*
 * Holds one int constant, and the private constructor stops instances from being created.
 */
package com.huawei.hihealthkit.data.type;

/**
 * 健康设备能力值type
 */
public class HiHealthCapabilityType {
    /**
     * 健康设备能力值 value
     */
    public static final int HEALTH_CAPABILITY_TYPE = 1;

    private HiHealthCapabilityType() {
    }
}
