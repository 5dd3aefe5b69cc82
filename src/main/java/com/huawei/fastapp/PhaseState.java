package com.huawei.fastapp;

/**
 * Holds a state value and its transitions.
 * States 0-6 lie below the threshold, states 7-11 at or above it.
 */
public final class PhaseState {
    
    // State constants for better readability and maintainability
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;
    public static final int STATE_11 = 11;
    
    // Threshold that separates the lower and the upper states
    public static final int THRESHOLD = 7;
    public static final int STATE_COUNT = 12;
    
    /**
     * Meant to hold 0 to 11. Nothing here validates it, including the copy paths.
     */
    public int state;
    
    /**
     * Default constructor initializes to state 0
     */
    public PhaseState() {
        this.state = STATE_0;
    }
    
    /**
     * Copy constructor
     * @param other The PhaseState to copy from
     */
    public PhaseState(PhaseState other) {
        this.state = other.state;
    }
    
    /**
     * Get current state
     * @return The current state value
     */
    public int getState() {
        return this.state;
    }
    
    /**
     * Check if current state is below the threshold
     * @return true if state is below 7
     */
    public boolean isBelowThreshold() {
        return this.state < THRESHOLD;
    }
    
    /**
     * Reset state to initial value (0)
     */
    public void reset() {
        this.state = STATE_0;
    }

    
    /**
     * Copy state from another instance
     * @param other The PhaseState to copy from
     */
    public void copyFrom(PhaseState other) {
        this.state = other.state;
    }
    
    /**
     * Step backward in the state sequence.
     * Maps states backward according to defined rules.
     */
    public void retreat() {
        // Examples: 3 goes to 0, 4 to 1, 9 to 6, 10 to 4 and 11 to 5. So 10 and 11 fall below the
        // threshold, while 7 to 9 land on 4 to 6.
        if (this.state <= STATE_3) {
            // States 0-3 -> 0
            this.state = STATE_0;
        } else if (this.state <= STATE_9) {
            // States 4-9 -> subtract 3
            this.state -= 3;
        } else {
            // States above 9 -> subtract 6
            this.state -= 6;
        }
    }
    
    /**
     * Step forward in the state sequence.
     * Maps states forward according to defined rules.
     */
    public void stepForward() {
        // The result depends only on the side of the threshold. Repeated calls settle at 11.
        if (this.state < THRESHOLD) {
            // States below the threshold -> 8
            this.state = STATE_8;
        } else {
            // States at or above the threshold -> 11
            this.state = STATE_11;
        }
    }

    /**
     * Moves to state 10 from states at or above the threshold,
     * and to state 7 from states below it.
     */
    public void toggleMode() {
        // States 0 to 6 become 7, and states 7 to 11 become 10. Either way the result is at or
        // above the threshold.
        this.state = this.state >= THRESHOLD ? STATE_10 : STATE_7;
    }
    
    /**
     * Step in alternate mode:
     * states below the threshold -> 9, others -> 11
     */
    public void stepAlternate() {
        // Same shape as stepForward, except lower states land on 9 instead of 8.
        if (this.state < THRESHOLD) {
            this.state = STATE_9;
        } else {
            this.state = STATE_11;
        }
    }
    
}
