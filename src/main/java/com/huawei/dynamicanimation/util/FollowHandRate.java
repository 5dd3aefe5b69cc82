package com.huawei.dynamicanimation.util;

/**
 * Implementations may vary the coefficient with each move delta or ignore it.
 */
public interface FollowHandRate {

    /**
     * 返回手指滑动距离的系数值
     * @param currentDeltaOffset 前次到当前手指事件移动位移
     * @return 返回系数值
     */
    float getRate(float currentDeltaOffset);
}
