/*
 * Holds four playback buffer durations in milliseconds and keeps them consistent when they are
 * changed through the setters. setMinBufferMs and setMaxBufferMs keep the minimum no greater than
 * the maximum, and each then calls clampBufferLimits so that the playback and rebuffer thresholds
 * never exceed the minimum.
 */
package com.huawei.fastapp;

public class BufferConfig {
    public int minBufferMs = 50000;
    public int maxBufferMs = 50000;
    public int bufferForPlaybackMs = 2500;
    public int bufferForRebufferMs = 5000;

    /**
     * Only lowers the two thresholds, never raises them. For example, setMinBufferMs(2000) from
     * the defaults cuts bufferForPlaybackMs from 2500 to 2000 and bufferForRebufferMs from 5000 to
     * 2000.
     */
    public final void clampBufferLimits() {
        if (this.minBufferMs < this.bufferForPlaybackMs) {
            setBufferForPlaybackMs(this.minBufferMs);
        }

        if (this.minBufferMs < this.bufferForRebufferMs) {
            setBufferForRebufferMs(this.minBufferMs);
        }
    }

    public int getBufferForRebufferMs() {
        return bufferForRebufferMs;
    }

    public int getBufferForPlaybackMs() {
        return bufferForPlaybackMs;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public int getMinBufferMs() {
        return minBufferMs;
    }

    public void setBufferForRebufferMs(int rebufferMs) {
        // A negative value is ignored and the old value is kept; the same rule holds in each
        // setter here.
        if (rebufferMs >= 0) {
            this.bufferForRebufferMs = rebufferMs;
        }

    }

    public void setBufferForPlaybackMs(int playbackMs) {
        if (playbackMs >= 0) {
            this.bufferForPlaybackMs = playbackMs;
        }

    }

    public void setMaxBufferMs(int maxMs) {
        new StringBuilder().append("setMaxBufferMS: ").append(maxMs);
        if (maxMs >= 0) {
            this.maxBufferMs = maxMs;
            // Shrinking the maximum pulls the minimum down with it. setMaxBufferMs(3000) from the
            // defaults gives min 3000 and rebuffer 3000, and playback stays at 2500.
            this.minBufferMs = Math.min(this.minBufferMs, maxMs);
            this.clampBufferLimits();
        }
    }

    public void setMinBufferMs(int minMs) {
        new StringBuilder().append("setMinBufferMs: ").append(minMs);
        if (minMs >= 0) {
            this.minBufferMs = minMs;
            this.maxBufferMs = Math.max(minMs, this.maxBufferMs);
            this.clampBufferLimits();
        }
    }
}
