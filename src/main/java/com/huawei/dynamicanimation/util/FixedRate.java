/*
 * Follow-hand rate that returns one coefficient, set in the constructor or through setK.
 */
package com.huawei.dynamicanimation.util;

/**
 * 固定系数
 */
public class FixedRate implements FollowHandRate {
    /**
     * 系数K
     */
    private float mCoefficient;
    /**
     * 构造器
     * @param k K值
     */
    public FixedRate(float k) {
        mCoefficient = k;
    }

    @Override
    public float getRate(float k) {
        // The finger offset argument is ignored.
        return mCoefficient;
    }

    public FixedRate setK(float newK) {
        mCoefficient = newK;
        return this;
    }
}
