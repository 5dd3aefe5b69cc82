/*
 * Three-state flag codes: 0 for off, 1 for on and 2 for the third state.
 */
package com.huawei.openalliance.ad.constant;

/**
 * 三态参数
 */
public interface ThreeStateFlags {
    int FLAG_OFF = 0;

    int FLAG_TWO = 2;

    int FLAG_ON = 1;
}
