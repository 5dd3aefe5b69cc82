/*
 * First step of a download: checks whether the server accepts byte ranges and records the answer
 * for the path. It then creates the real download task from the saved url, file name and request
 * headers. A failed check ends the task through the downloader with the status and error text.
 */
package org.cocos2dx.lib;

import com.cocos.loopj.android.http.f;
import com.cocos.loopj.android.http.o;

final class ResumeCheckHandler extends f {

    @Override
    public final void onSuccess(int statusCode, o[] headers, byte[] responseBody) {
        Boolean rangesSupport = false;
        // Only the first header named exactly "Accept-Ranges" counts, and the name match is
        // case-sensitive. Support needs the value "bytes", and with no such header it stays false.
        for (int i = 0; i < headers.length; i++) {
            o header = headers[i];
            if (header.a().equals("Accept-Ranges")) {
                rangesSupport = header.b().equals("bytes");
                break;
            }
        }
        Cocos2dxDownloader.setResumingSupport(this.path, rangesSupport);
        // this.headers is the request headers kept from the constructor, not the response headers
        // passed to this method.
        Cocos2dxDownloader.createTask(this.downloader, this.taskId, this.url, this.fileName, this.headers);
    }

    @Override
    public final void onFailure(int statusCode, o[] headers, byte[] responseBody, Throwable error) {
        String errStr = "";
        if (null != error) {
            errStr = error.toString();
        }

        downloader.onFinish(taskId, statusCode, errStr, null);
    }

    public ResumeCheckHandler(Cocos2dxDownloader downloader, int taskId, String path, String url, String fileName, String[] headers) {
        this.downloader = downloader;
        this.taskId = taskId;
        this.path = path;
        this.url = url;
        this.fileName = fileName;
        this.headers = headers;
    }

    private Cocos2dxDownloader downloader;
    int taskId;
    String path;
    String url;
    String fileName;
    String[] headers;
}
