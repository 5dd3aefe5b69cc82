package com.huawei.qgbase.log.util;

/**
 * A worker thread that runs onBirth once, then onLoop until it returns false, then onDeath.
 * onStop asks the loop to end.
 */
public abstract class SimpleThread extends Thread {
    public SimpleThread(String name) {
        super(name);
    }

    public abstract boolean onBirth();

    public abstract boolean onLoop();

    public abstract void onDeath();

    public abstract void onStop();

    @Override
    public void run() {
        if (onBirth()) {
            while (onLoop()) {
                // next round
            }
        }
        onDeath();
    }
}
