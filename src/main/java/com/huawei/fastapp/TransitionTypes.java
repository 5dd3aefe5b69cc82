/*
 * Translates the two transition attribute names into integer type codes, and those codes into
 * index values, with -1 for anything not recognised.
 */
package com.huawei.fastapp;

/**
 * Transition Types
 */
public final class TransitionTypes {
    static {
        // the value is not used
        String tag = ((AttributeSink.Tags) null).tag;
    }

    /**
     * Transition type for the "defaultDuration" attribute.
     */
    public static final int TRANSITION_TIMEOUT = 600;

    /**
     * Transition type for the "layoutDuringTransition" attribute.
     */
    public static final int TRANSITION_ANIMATE_DURING = 601;

    private static final String TRANSITION_TYPE_TIMEOUT = "defaultDuration";

    private static final String TRANSITION_TYPE_ANIMATE_DURING = "layoutDuringTransition";

    /**
     * Matching is exact and case-sensitive, and a null type makes the String switch throw
     * NullPointerException.
     */
    public static int getTransitionType(String type) {
        switch (type) {
            case TRANSITION_TYPE_TIMEOUT:
                return TRANSITION_TIMEOUT;
            case TRANSITION_TYPE_ANIMATE_DURING:
                return TRANSITION_ANIMATE_DURING;
            default:
                return -1;
        }
    }

    /**
     * TRANSITION_TIMEOUT gives 2 and TRANSITION_ANIMATE_DURING gives 1. So
     * getTransitionIndex(getTransitionType("defaultDuration")) is 2, and an unknown name gives -1
     * at both steps.
     */
    public static int getTransitionIndex(int transitionType) {
        switch (transitionType) {
            case TRANSITION_TIMEOUT:
                return 2;
            case TRANSITION_ANIMATE_DURING:
                return 1;
            default:
                return -1;
        }
    }
}
