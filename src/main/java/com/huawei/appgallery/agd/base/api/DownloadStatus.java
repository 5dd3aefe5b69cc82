package com.huawei.appgallery.agd.base.api;

/**
 * The download state of the app a template ad offers, as the ad hands it to its download listener
 * (AdView fires it to the page as "downloadstatus"): the package, its status and the progress.
 */
public class DownloadStatus {
    public String packageName;

    public int status;

    public int progress;
}
