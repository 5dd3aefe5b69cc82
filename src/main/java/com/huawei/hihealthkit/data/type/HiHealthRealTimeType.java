package com.huawei.hihealthkit.data.type;

/**
 * 实时数据type
 */
public class HiHealthRealTimeType extends HiHealthDataType {
    /**
     * realtime heartrate
     */
    public static final int REALTIME_HEARTRATE = 50001;
}
