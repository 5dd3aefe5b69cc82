package com.huawei.openalliance.ad.constant;

/**
 * 开关翻转
 */
public interface InverseFlagValues {

    /**
     * 开
     */
    int MODE_ON = 1;

    /**
     * 关
     */
    int MODE_OFF = 0;
}
