/*
 * Tracks one drag gesture at the head or tail edge and forwards its scroll deltas to a
 * SlideCallback, writing the negated callback result into consumed[1]. onScroll latches which edge
 * was reached on the first nonzero delta, preScroll feeds deltas that move back from that edge,
 * and reset fires the release callback and clears the gesture state.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

/**
 * Passes scrolling at the head or tail edge on to a {@link SlideCallback}.
 */
public class OverScrollHelper {

    /**
     * Must be set before a gesture reaches an edge, because every handling path calls it without a
     * null check.
     */
    public SlideCallback edgeCallback;

    public boolean headEnabled = true;

    public boolean tailEnabled = false;

    public boolean enabled = true;

    public boolean alwaysHandle = false;

    public int threshold = 0;

    public boolean moveStarted = false;

    public boolean headReached = false;

    public boolean tailReached = false;

    public int totalOffset = 0;

    public void preScroll(int dy, @NonNull int[] consumed) {
        if (enabled) {
            if (headEnabled && headReached && dy > 0) {
                totalOffset += dy;
                consumed[1] = -1 * edgeCallback.onHeadScroll(-dy);
            }

            if (tailEnabled && tailReached && dy < 0) {
                totalOffset += dy;
                consumed[1] = -1 * edgeCallback.onTailScroll(-dy);
            }
        }
    }

    public void onScroll(int dy, @NonNull int[] consumed) {
        if (!enabled) {
            return;
        }

        // The first nonzero dy decides the edge until reset: a negative value means head and a
        // positive value means tail; a zero dy leaves moveStarted false.
        if (!moveStarted) {
            headReached = dy < 0;
            tailReached = dy > 0;
            moveStarted = headReached || tailReached;
        }

        totalOffset += dy;

        // With threshold 0 and alwaysHandle false, this check always passes and no callback runs;
        // with threshold 100, a first dy of -30 gives totalOffset -30 and onHeadScroll(30) is
        // called.
        if (!alwaysHandle && Math.abs(totalOffset) >= threshold) {
            return;
        }

        if (headEnabled && headReached) {
            consumed[1] = -1 * edgeCallback.onHeadScroll(-dy);
        }

        if (tailEnabled && tailReached) {
            consumed[1] = -1 * edgeCallback.onTailScroll(-dy);
        }
    }

    public void reset() {
        if (enabled) {
            if (headEnabled && headReached) {
                edgeCallback.onHeadRelease();
            }
            if (tailEnabled && tailReached) {
                edgeCallback.onTailRelease();
            }
            moveStarted = false;
            headReached = false;
            tailReached = false;
            totalOffset = 0;
        }
    }

    public void setEdgeCallback(SlideCallback edgeCallback) {
        this.edgeCallback = edgeCallback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setHeadEnabled(boolean headEnabled) {
        this.headEnabled = headEnabled;
    }

    public void setTailEnabled(boolean tailEnabled) {
        this.tailEnabled = tailEnabled;
    }

    public void setAlwaysHandle(boolean alwaysHandle) {
        this.alwaysHandle = alwaysHandle;
    }
}
