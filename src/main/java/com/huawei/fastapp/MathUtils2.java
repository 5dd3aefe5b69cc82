package com.huawei.fastapp;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Float arithmetic of the components: the video's seconds, the map's zoom scale, the swiper's dots
 * and the share image's scale.
 */
public final class MathUtils2 {
    private static final int DECIMAL_SCALE = 10;

    private MathUtils2() {
    }

    public static float add(float first, float second, float third) {
        return first + second + third;
    }

    /** Holds value within -limit and limit. */
    public static float clamp(float value, float limit) {
        return Math.max(-limit, Math.min(limit, value));
    }

    public static int compare(float first, float second) {
        return Float.compare(first, second);
    }

    public static float div(float dividend, float divisor) {
        return dividend / divisor;
    }

    public static float divide(double dividend, double divisor) {
        return (float) (dividend / divisor);
    }

    public static float divideLong(long dividend, float divisor) {
        return dividend / divisor;
    }

    public static BigDecimal divideDecimal(float dividend, float divisor) {
        return new BigDecimal(Float.toString(dividend)).divide(new BigDecimal(Float.toString(divisor)),
            DECIMAL_SCALE, RoundingMode.HALF_UP);
    }

    public static float multiply(float first, float second) {
        return first * second;
    }

    /** The scale that a quality gives against the full quality: 50 of 100 gives 0.5. */
    public static float getScaleFactor(int quality, int fullQuality) {
        return (float) quality / fullQuality;
    }
}
