/*
 * Stores a single int state from 0 to 11 and changes it with fixed arithmetic transitions, where
 * values below 7 count as before the boundary.
 */
package com.huawei.fastapp;

/**
 * Holds one of twelve states and moves between them.
 */
public final class StateMachine {
    public static final int STATE_COUNT = 12;
    public static final int STATE_LIMIT = 7;
    public static final int STATE_INIT = 0;
    public static final int STATE_A = 1;
    public static final int STATE_B = 2;
    public static final int STATE_C = 3;
    public static final int STATE_D = 4;
    public static final int STATE_E = 5;
    public static final int STATE_F = 6;
    public static final int STATE_G = 7;
    public static final int STATE_H = 8;
    public static final int STATE_I = 9;
    public static final int STATE_J = 10;
    public static final int STATE_K = 11;

    public int state;

    public StateMachine() {
    }

    public int getState() {
        return state;
    }

    public boolean isBeforeBoundary() {
        return state < STATE_LIMIT;
    }

    public void reset() {
        state = STATE_INIT;
    }

    public void copyFrom(StateMachine other) {
        state = other.state;
    }

    public void rewind() {
        // Steps back: 0 to 3 go to 0, 4 to 9 drop by 3, and 10 and 11 drop by 6; for example 5
        // becomes 2 and 10 becomes 4.
        state = state <= STATE_C ? STATE_INIT : (state <= STATE_I) ? state - STATE_C : (state - (STATE_C << 1));
    }

    /**
     * Each move has one target below the boundary and another from 7 up: A gives 8 or 11, B gives
     * 7 or 10, C gives 9 or 11.
     */
    public void moveToNextA() {
        state = state < STATE_LIMIT ? STATE_H : STATE_K;
    }

    public void moveToNextB() {
        state = state >= STATE_LIMIT ? STATE_J : STATE_G;
    }

    public void moveToNextC() {
        state = state < STATE_LIMIT ? STATE_I : STATE_K;
    }

    public StateMachine(StateMachine other) {
        this.state = other.state;
    }
}
