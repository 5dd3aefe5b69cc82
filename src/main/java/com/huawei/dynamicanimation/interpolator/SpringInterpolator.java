package com.huawei.dynamicanimation.interpolator;

import android.view.animation.Interpolator;

/**
 * Moves like a mass of 1 on a spring from 0 to 1: the stiffness and damping give the curve, which
 * runs from rest until the spring has settled (within VALUE_THRESHOLD of 1); the animation's
 * duration is spread over that time, so the curve may overshoot 1 when the spring is underdamped.
 */
public class SpringInterpolator implements Interpolator {
    private static final float VALUE_THRESHOLD = 0.001f;

    private static final float MAX_SETTLE_SECONDS = 10.0f;

    private static final float SETTLE_STEP_SECONDS = 0.001f;

    private final float stiffness;

    private final float damping;

    private final float settleTime;

    public SpringInterpolator(float stiffness, float damping) {
        this.stiffness = stiffness;
        this.damping = damping;
        this.settleTime = findSettleTime();
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        return position(input * settleTime);
    }

    /**
     * The spring's position at time t (seconds), started at 0 with no velocity towards rest at 1.
     */
    private float position(float t) {
        double omega = Math.sqrt(stiffness);
        double zeta = damping / (2.0 * omega);
        double offset;
        if (zeta < 1.0) {
            double dampedOmega = omega * Math.sqrt(1.0 - zeta * zeta);
            offset = Math.exp(-zeta * omega * t)
                * (Math.cos(dampedOmega * t) + zeta * omega / dampedOmega * Math.sin(dampedOmega * t));
        } else if (zeta == 1.0) {
            offset = Math.exp(-omega * t) * (1.0 + omega * t);
        } else {
            double root = omega * Math.sqrt(zeta * zeta - 1.0);
            double fast = -zeta * omega - root;
            double slow = -zeta * omega + root;
            offset = (fast * Math.exp(slow * t) - slow * Math.exp(fast * t)) / (fast - slow);
        }
        return (float) (1.0 - offset);
    }

    private float findSettleTime() {
        if (stiffness <= 0 || damping <= 0) {
            return 1.0f;
        }
        float lastOutside = 0.0f;
        for (float t = 0.0f; t <= MAX_SETTLE_SECONDS; t += SETTLE_STEP_SECONDS) {
            if (Math.abs(1.0f - position(t)) >= VALUE_THRESHOLD) {
                lastOutside = t;
            } else if (t - lastOutside > 0.5f) {
                break;
            }
        }
        return Math.max(lastOutside, SETTLE_STEP_SECONDS);
    }
}
