/*
 * Prepares the target files for one download, builds a GET request with the task's headers and
 * enqueues it on the downloader's client. Any preparation failure ends the task through
 * onTaskFinished instead, with no request made.
 */
package org.cocos2dx.lib;

import com.huawei.fastapp.DownloadInfo;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadTask implements Runnable {
    public final int taskId;
    public final String url;
    public final String path;
    public final String[] headers;
    public final Cocos2dxDownloader downloader;

    public DownloadTask(int taskId, String url, String path, String[] headers, Cocos2dxDownloader downloader) {
        this.taskId = taskId;
        this.url = url;
        this.path = path;
        this.headers = headers;
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        String fileName = this.downloader.fileName;
        DownloadInfo info = new DownloadInfo(this.taskId, this.url, this.path, this.headers, fileName);
        boolean prepared;
        // With a path, data first goes to path plus the downloader's fileName, e.g. path "a/b.zip"
        // and fileName ".tmp" give "a/b.zip.tmp". Preparation fails if that temp file is a
        // directory, if its parent cannot be created, or if path itself is a directory.
        if (this.path != null && this.path.length() != 0) {
            // a target path is given: prepare the files on disk
            info.downloadType = 1;
            info.tempFile = new File(this.path + fileName);
            if (info.tempFile.isDirectory()) {
                prepared = false;
            } else {
                File parentFile = info.tempFile.getParentFile();
                if (parentFile.isDirectory() || parentFile.mkdirs()) {
                    info.finalFile = new File(this.path);
                    prepared = !info.finalFile.isDirectory();
                } else {
                    prepared = false;
                }
            }
        } else {
            info.downloadType = 2;
            prepared = true;
        }
        if (!prepared) {
            this.downloader.onTaskFinished(this.taskId, "before Download Failure", null);
            return;
        }
        OkHttpClient client = this.downloader.httpClient;
        Request.Builder requestBuilder = new Request.Builder();

        int i;
        // Headers come as a flat name, value, name, value array; an odd trailing entry is ignored,
        // so five entries give two headers.
        for (i = 0; i < info.headers.length / 2; ++i) {
            requestBuilder.addHeader(info.headers[i * 2], info.headers[1 + i * 2]);
        }

        requestBuilder.url(info.url);
        requestBuilder.tag(Integer.toString(info.id));
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());
        // Registered before enqueuing so that abort and cancelAllRequests can find the call while
        // it is still in flight.
        this.downloader.runningCalls.put(this.taskId, call);
        call.enqueue(new DownloadCallback(this, info));
    }
}
