package com.huawei.appgallery.agd.agdpro.api;

import com.huawei.appgallery.agd.base.api.DownloadStatus;

/**
 * Told each change of the download that a template ad started (ITemplateAd.setDownloadListener).
 */
public interface DownloadListener {
    void onDownloadStatusChanged(DownloadStatus downloadStatus);
}
