package com.huawei.fastapp;

import org.cocos2dx.lib.O000;

/**
 * Runnable that toggles the boolean state of its target.
 *
 */
public final class ToggleRunnable implements Runnable {

    public final O000 target;

    /**
     * Constructor
     * @param target the target to toggle
     */
    public ToggleRunnable(O000 target) {
        this.target = target;
    }

    @Override
    public final void run() {
        // Passes the negation of target.y to a, reading y when run executes, not at construction.
        this.target.a(!this.target.y);
    }
}
