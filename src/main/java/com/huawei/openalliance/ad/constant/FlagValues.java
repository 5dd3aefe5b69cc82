package com.huawei.openalliance.ad.constant;

/**常用布尔值定义*/
public interface FlagValues {
    /**
     * 值状态 负向
     */
    int VALUE_OFF = 0;

    /**
     * 值状态 正向
     */
    int VALUE_ON = 1;
}
