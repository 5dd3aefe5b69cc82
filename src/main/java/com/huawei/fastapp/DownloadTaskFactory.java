/*
 * Creates a media3 Downloader for a given DownloadRequest, marked as unstable media3 API.
 */
package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.offline.DownloadRequest;
import androidx.media3.exoplayer.offline.Downloader;

@UnstableApi
public interface DownloadTaskFactory {

    Downloader createTask(DownloadRequest request);
}
