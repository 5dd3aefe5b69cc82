package com.huawei.quickapp.framework.ui.component.animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A steps() timing function: at its end an animation reaches its final value. */
public class StepsInterpolatorTest {
    @Test
    public void stepsEndAtTheFinalValue() {
        assertEquals(1f, new StepsInterpolator(4, StepsInterpolator.StepDirection.END).getInterpolation(1f), 0f);
        // step-end, as TimingFactory builds it
        assertEquals(1f, new StepsInterpolator(1, StepsInterpolator.StepDirection.JUMP_END).getInterpolation(1f), 0f);
    }
}
