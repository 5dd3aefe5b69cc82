package com.huawei.fastapp;

/**
 * fling animation internal implementation
 *
 */
public interface MotionFling {

    /**
     * Get the current value at the specified time based on the specified fling parameters.
     *
     * @param x the current time
     * @return the current value according to a motion fling curve at the specified time
     */
    float getInterpolation(float x);

    /**
     * Get the current velocity at the specified time based on the specified fling parameters.
     *
     * @param x the current time
     * @return the current velocity according to a motion fling curve at the specified time
     */
    float getVelocity(float x);

    /**
     * get current velocity according to touch screen jerk
     * when touch screen release and then inertia scroll.
     *
     * @return the velocity of inertia scroll
     */
    float getVelocity();

    /**
     * judge current fling animation is end or not.
     *
     * @return true if animation is playing,false if not.
     */
    boolean isActive();

    /**
     * fling the target view according to old position
     *
     * @param position old position of view.
     * @return the end position of view according to old position
     */
    String calculate(String position, float velocityUnit);
}
