package com.huawei.openalliance.ad.constant;

/**
 * 双态参数 Y/N 开关
 */
public interface InverseFlags {

    /**
     * Same values as BooleanFlags: on is 1 and off is 0.
     */
    int STATE_ON = 1;

    int STATE_OFF = 0;
}
