/*
 * Off and on switch values as the integers 0 and 1.
 */
package com.huawei.openalliance.ad.constant;

public interface BooleanFlags {

    /**
     * 关闭
     */
    int FLAG_OFF = 0;

    /**
     * 打开/开启
     */
    int FLAG_ON = 1;
}
