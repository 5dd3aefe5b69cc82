package com.huawei.hbs2.framework.util;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * The timings of one web app's fast load, kept for the process: the web app service records its
 * start and the first package's download and prefetch times (HbsWebAppService), hands them to the
 * loading screen as a profile map, and the screen copies them back here (TransferDataListener).
 * A value stays null until it is recorded or when the profile map lacks it.
 */
public class LoadProfiler {
    private static final String TAG = "LoadProfiler";

    private static final LoadProfiler INSTANCE = new LoadProfiler();

    public Long startTime;

    public Long onStartCommandTime;

    public Long firstPackDownloadStartTime;

    public Long firstPackDownloadResponseTime;

    public Long firstPackDownloadEndTime;

    public Long firstPackSize;

    public Long prefetchStartTime;

    public Long prefetchResponseTime;

    public Long prefetchEndTime;

    public Long activityReceivePrefetchTime;

    public static LoadProfiler getInstance() {
        return INSTANCE;
    }

    /**
     * Logs one step of the fast load with the time since the service started, when that is known.
     */
    public void logHbsFastLoad(String step) {
        Long start = startTime;
        FastLogUtils.iF(TAG, step + (start != null ? " +" + (System.currentTimeMillis() - start) + "ms" : ""));
    }
}
