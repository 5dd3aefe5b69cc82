/*
 * Holds a preload count and an optional reverse flag with its own count, as plain mutable
 * settings.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import androidx.annotation.IntRange;

public class PreloadStrategy {

    private int preloadCount;

    private boolean reverses;

    private int reversesCount;

    /**
     * Leaves reverses false and reversesCount 0.
     */
    public PreloadStrategy(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public int getReversesCount() {
        return reversesCount;
    }

    public boolean isReverses() {
        return reverses;
    }

    /**
     * The setters skip the IntRange hints of the three-argument constructor.
     */
    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public void setReverses(boolean reverses) {
        this.reverses = reverses;
    }

    public void setReversesCount(int reversesCount) {
        this.reversesCount = reversesCount;
    }

    /**
     * IntRange marks both counts as at least 1 for lint only; nothing here checks them at run
     * time.
     */
    public PreloadStrategy(@IntRange(from = 1) int preloadCount, boolean reverses,
            @IntRange(from = 1) int reversesCount) {
        this.preloadCount = preloadCount;
        this.reverses = reverses;
        this.reversesCount = reversesCount;
    }
}
