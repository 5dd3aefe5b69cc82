/*
 * An Interpolator that produces stepped (staircase) timing. The constructor precomputes one output
 * level per step into list, choosing the starting level and spacing by StepDirection.
 * getInterpolation splits the input range into stepsCount equal time slots of width stepTime and
 * returns the level stored for the slot the input falls in. Input at or above 1 always returns 1.
 */
package com.huawei.quickapp.framework.ui.component.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

class StepsInterpolator implements Interpolator {
    /**
     * Output level for each step, indexed by step number; it is filled once by setBreakPoints from
     * the constructor.
     */
    ArrayList<Float> list = new ArrayList<>();
    float stepsInterval;
    float stepTime;
    float stepsCount;
    StepDirection direction;

    /**
     * Constructor
     *
     * @param stepsCount No of steps
     * @param direction  Step Direction
     */

    public StepsInterpolator(float stepsCount, StepDirection direction) {
        this.stepsCount = stepsCount;
        this.direction = direction;
        this.stepTime = (1.0f / stepsCount);
        setInitialValues(direction);
    }

    /**
     * Level i is startPoint + i * steps, and any level above 1 is floored. With START and 4 steps,
     * start and spacing are both 0.25, giving 0.25, 0.5, 0.75, 1.0.
     */
    private void setBreakPoints(Float startPoint, Float steps) {
        float start = startPoint;
        for (int i = 0; i < (int) stepsCount; i++) {
            float ival = (start + i * steps);
            if (ival > 1) {
                ival = (float) Math.floor(ival);
            }
            list.add(ival);
        }
    }

    private void setInitialValues(@NotNull StepDirection stepDirection) {
        float start;
        switch (stepDirection) {
            // The first step outputs 0, so 4 steps give 0, 0.25, 0.5, 0.75.
            case JUMP_END:
            case END:
                start = 0.0f;
                stepsInterval = (1.0f / stepsCount);
                setBreakPoints(start, stepsInterval);
                break;
            // The range is divided into stepsCount + 1 parts, skipping both 0 and 1; 3 steps give
            // 0.25, 0.5, 0.75.
            case JUMP_BOTH:
                start = (1.0f / ((stepsCount + 1)));
                stepsInterval = (1.0f / ((stepsCount + 1)));
                setBreakPoints(start, stepsInterval);
                break;
            // Both ends are reached: 3 steps use a spacing of 0.5 and give 0, 0.5, 1.0.
            case JUMP_NONE:
                start = 0.0f;
                stepsInterval = (1.0f / ((stepsCount - 1)));
                setBreakPoints(start, stepsInterval);
                break;
            case JUMP_START:
            case START:
                start = (1.0f / stepsCount);
                stepsInterval = (1.0f / stepsCount);
                setBreakPoints(start, stepsInterval);
                break;
        }
    }


    @Override
    public float getInterpolation(float input) {
        float returnVal = 0.0f;
        if (input >= 1.0f) {
            return 1.0f;
        }
        for (int i = 0; i < (int) stepsCount; i++) {
            // Both slot bounds are inclusive, so an input exactly on a boundary matches the lower
            // slot first. With 4 steps, 0.25 picks slot 0.
            if (input >= (i * stepTime) && input <= ((i + 1) * stepTime)) {
                returnVal = list.get(i);
                break;
            }
        }
        // Input that matches no slot, such as a negative value, yields 0.
        return returnVal;
    }

    /** possible direction values that can be used for steps means jump paradigm */
    public enum StepDirection {
        JUMP_START("jump-start"),
        JUMP_END("jump-end"),
        JUMP_NONE("jump-none"),
        JUMP_BOTH("jump-both"),
        START("start"),
        END("end");

        String direction;

        StepDirection(String direct) {
            direction = direct;
        }

        /**
         * The match is an exact string comparison. An unknown or null description falls back to
         * JUMP_NONE.
         */
        public static StepDirection findStepDirection(String description) {
            StepDirection returnValue = JUMP_NONE;
            for (StepDirection d : StepDirection.values()) {
                if (d.direction.equals(description)) {
                    returnValue = d;
                    break;
                }
            }
            return returnValue;
        }

        public String getDirection() {
            return direction;
        }
    }
}
