package com.huawei.fastapp;

/**
 * 速率函数接口
 *
 */
public interface RateFunction {
    /**
     * 根据时间获取输出倍率
     *
     * @param time 时间
     * @return 根据时间获取输出倍率
     */
    float getRate(float time);
}
