/*
 * Passes the HTTP download callbacks for one task to a Cocos2dxDownloader, keyed by the task id.
 * Progress arrives as a running byte count and is forwarded with the bytes added since the
 * previous callback. Success reports code 0 with the body. Failure reports the status code and
 * error text with no body.
 */
package org.cocos2dx.lib;

import com.cocos.loopj.android.http.f;
import com.cocos.loopj.android.http.o;

/**
 * DownloadHandler downloads the file from url.
 */
final class DownloadHandler extends f {

    @Override
    public final void onProgress(int current, int total) {
        long current_l = current;
        long total_l = total;
        // This is the change since the last report: 1500 after 1000 gives 500, and the first call
        // counts from 0.
        long diff = current_l - lastBytes;

        this.downloader.onProgress(this.taskId, diff, current_l, total_l);
        lastBytes = current_l;
    }

    @Override
    public final void onStart() {
        this.downloader.onStart(this.taskId);
    }

    @Override
    public final void onFailure(int statusCode, o[] headers, byte[] responseBody, Throwable error) {
        String errStr = "";
        if (null != error) {
            errStr = error.toString();
        }

        downloader.onFinish(taskId, statusCode, errStr, null);
    }

    @Override
    public final void onSuccess(int statusCode, o[] headers, byte[] responseBody) {
        downloader.onFinish(this.taskId, 0, null, responseBody);
    }

    public DownloadHandler(Cocos2dxDownloader downloader, int taskId) {
        this.downloader = downloader;
        this.taskId = taskId;
        this.lastBytes = 0;
    }

    private Cocos2dxDownloader downloader;
    int taskId;
    private long lastBytes;
}
