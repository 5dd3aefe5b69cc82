package com.huawei.fastapp;

/**
 * The back presses of one app run, counted for the appRunTime report. A press falls into one of
 * four buckets by the time since the previous press (under 1 s, under 2 s, under 3 s, 3 s or more
 * or the first press); counts 1-4 are presses that went back a page, 5-8 presses that left the app.
 */
public class BackPressStats {
    private static final int BUCKETS = 4;

    private static final long BUCKET_MS = 1000L;

    private final int[] counts = new int[BUCKETS * 2];

    private long lastPressTime = -1;

    public synchronized void record(long elapsedRealtime, boolean isFinishApp) {
        int bucket = BUCKETS - 1;
        if (lastPressTime >= 0 && elapsedRealtime >= lastPressTime) {
            bucket = (int) Math.min(BUCKETS - 1, (elapsedRealtime - lastPressTime) / BUCKET_MS);
        }
        lastPressTime = elapsedRealtime;
        counts[(isFinishApp ? BUCKETS : 0) + bucket]++;
    }

    public synchronized void reset() {
        java.util.Arrays.fill(counts, 0);
        lastPressTime = -1;
    }

    public synchronized int getBackPressTime1() {
        return counts[0];
    }

    public synchronized int getBackPressTime2() {
        return counts[1];
    }

    public synchronized int getBackPressTime3() {
        return counts[2];
    }

    public synchronized int getBackPressTime4() {
        return counts[3];
    }

    public synchronized int getBackPressTime5() {
        return counts[4];
    }

    public synchronized int getBackPressTime6() {
        return counts[5];
    }

    public synchronized int getBackPressTime7() {
        return counts[6];
    }

    public synchronized int getBackPressTime8() {
        return counts[7];
    }
}
