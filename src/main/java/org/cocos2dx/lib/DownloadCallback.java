/*
 * Receives the OkHttp result of one DownloadTask's call. A transport failure is reported as a
 * finished task with the error "onFailure" and no data, which also frees its slot, while any
 * response is passed to the DownloadInfo built for that task.
 */
package org.cocos2dx.lib;

import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class DownloadCallback implements Callback {
    public final DownloadTask task;
    public final DownloadInfo info;

    public DownloadCallback(DownloadTask task, DownloadInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public final void onFailure(@NotNull Call call, @NotNull IOException e) {
        FastLogUtils.wF("GameDownloader", "download onFailure");
        this.task.downloader.onTaskFinished(this.task.taskId, "onFailure", null);
    }

    @Override
    public final void onResponse(@NotNull Call call, @NotNull Response response) {
        this.info.handleResponse(response, this.task.downloader);
    }
}
