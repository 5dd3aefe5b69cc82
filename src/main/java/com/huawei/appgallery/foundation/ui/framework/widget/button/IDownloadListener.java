/*
 * Single-method callback signalling that a download has started.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public interface IDownloadListener {
    void onStartDownload();
}
