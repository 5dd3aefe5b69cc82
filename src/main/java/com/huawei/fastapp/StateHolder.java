package com.huawei.fastapp;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * The hosted app's back-press state: the back presses counted within the configured interval, the
 * one-time allowance of the exit description toast, and whether back handling is enabled.
 */
public class StateHolder {
    private static final StateHolder INSTANCE = new StateHolder();

    private final ArrayDeque<Long> pressTimes = new ArrayDeque<>();

    private long intervalMs;

    private boolean allowed = true;

    private boolean enabled = true;

    private boolean routerLocked;

    public static StateHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets the counted presses.
     */
    public synchronized void reset() {
        pressTimes.clear();
    }

    public synchronized void setInterval(int intervalSeconds) {
        this.intervalMs = intervalSeconds * 1000L;
    }

    /**
     * Counts this press and answers whether the presses within the last intervalSeconds stay at or
     * under maxTimes.
     */
    public synchronized boolean checkWithinLimit(int intervalSeconds, int maxTimes) {
        long now = SystemClock.elapsedRealtime();
        long window = intervalSeconds > 0 ? intervalSeconds * 1000L : intervalMs;
        while (!pressTimes.isEmpty() && now - pressTimes.peekFirst() > window) {
            pressTimes.pollFirst();
        }
        pressTimes.addLast(now);
        return pressTimes.size() <= maxTimes;
    }

    public synchronized boolean isAllowed() {
        return allowed;
    }

    public synchronized void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isRouterLocked() {
        return routerLocked;
    }

    /**
     * Back to the start of a launch: no presses counted, the description allowed again, back
     * handling enabled.
     */
    public synchronized void clear() {
        pressTimes.clear();
        allowed = true;
        enabled = true;
        routerLocked = false;
    }
}
