// Network file kit stand-in: how far a transfer has come.
package com.huawei.hms.network.file.api;

public class Progress {
    private final long finishedSize;

    private final long totalSize;

    public Progress(long finishedSize, long totalSize) {
        this.finishedSize = finishedSize;
        this.totalSize = totalSize;
    }

    /** Percent done, 0 to 100; 0 while the size is unknown. */
    public int getProgress() {
        return totalSize <= 0 ? 0 : (int) Math.min(100L, finishedSize * 100L / totalSize);
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
