package com.huawei.appgallery.agd.base.api;

/**
 * The download state of the app a template ad offers, as the ad hands it to its download listener
 * (AdView fires it to the page as "downloadstatus"): the package, its status and the progress.
 */
public class DownloadStatus {
    public String packageName;

    public int status;

    public int progress;

    /**
     * Which kind of state status holds: 2 = a download state, 1 = an install state.
     */
    public int statusType;

    /**
     * The store's status code of the app (what status holds).
     */
    public int getAgAppStatus() {
        return status;
    }

    public int getAgAppStatusType() {
        return statusType;
    }
}
