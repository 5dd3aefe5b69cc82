package com.huawei.fastapp;

/**
 * Progress of one download request over its package tasks (DistributeService hands one to each RealDownloadTask of
 * a request: AppInfo5(finished, total), e.g. 3 of 5 subpackages need no download). Each task that ends asks
 * isSuccessFinished or isFailureFinished once: that counts it, and says whether it was the request's last task.
 */
public class AppInfo5 {
    private int finishedCount;

    private final int totalCount;

    private boolean failed;

    public AppInfo5(int finishedCount, int totalCount) {
        this.finishedCount = finishedCount;
        this.totalCount = totalCount;
    }

    /**
     * Counts one task that succeeded; true when every task of the request has ended.
     */
    public synchronized boolean isSuccessFinished() {
        finishedCount++;
        return finishedCount >= totalCount;
    }

    /**
     * Counts one task that failed; true when every task of the request has ended.
     */
    public synchronized boolean isFailureFinished() {
        failed = true;
        finishedCount++;
        return finishedCount >= totalCount;
    }

    /**
     * True when every task of the request has ended and none failed.
     */
    public synchronized boolean isAllSuccess() {
        return !failed && finishedCount >= totalCount;
    }
}
