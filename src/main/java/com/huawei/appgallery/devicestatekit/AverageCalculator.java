/*
 * Smooths a stream of samples into one running average kept in static fields, so every caller
 * shares it until reset() zeroes it. For the first CUTOVER (20) updates the new sample's weight
 * shrinks as count grows; once count exceeds CUTOVER it stays fixed at DECAY_CONSTANT. Values are
 * blended as logarithms, then turned back with exp.
 */
package com.huawei.appgallery.devicestatekit;

class AverageCalculator {
    /** 缓冲区的大小，决定对瞬时波动的钝化程度 */
    private static double DECAY_CONSTANT = 0.05;

    /** 缓冲区的限定大小 */
    private static final int CUTOVER = (int) Math.ceil(1.0 / DECAY_CONSTANT);

    private static double average = 0;

    private static int count = 0;

    private static final String TAG = "AverageCalculator";
    /**
     * 目前使用的计算平均值方法为指数移动加权平均。
     *
     * @param value 每次采样到的值
     * @return 指数移动加权平均结果
     */
    public static double getAverage(double value) {
        // 当样品数量大于截止索引，计算指数移动加权平均，并返回
        // 未达到截止索引时，输出的均值为各个样品的加权平均
        double decay = 1 - DECAY_CONSTANT;
        if (count > CUTOVER) {
            average = Math.exp(decay * Math.log(average) + DECAY_CONSTANT * Math.log(value));
        } else if (count > 0) {
            // Example: on the second call count is 1, so decay = 0.95 × 1 / 2 = 0.475 and the new
            // value gets weight 0.525.
            decay = decay * count / (count + 1.0);
            average = Math.exp(decay * Math.log(average) + (1 - decay) * Math.log(value));
        } else {
            average = value;
        }
        count++;
        DeviceStateKitLog.LOG.d(TAG, "receive value: " + (int) value + "  return value:" + (int) average);
        return average;
    }

    public static void reset() {
        average = 0;
        count = 0;
    }
}
