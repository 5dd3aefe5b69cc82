/*
 * Relays one upload task's HTTP callbacks to a Cocos2dxUploader, tagging each call with the task
 * index given at construction. Start, progress and finish events go to the uploader's onStart,
 * onProgress and onFinish, and onNextTask asks the uploader to run its next task if one exists.
 */
package com.huawei.fastapp;

import java.io.UnsupportedEncodingException;

import org.cocos2dx.lib.Cocos2dxUploader;

public final class UploadResponseHandler extends HttpCallback {
    public long lastBytesWritten;
    public int taskIndex;
    public Cocos2dxUploader uploader;

    public UploadResponseHandler(Cocos2dxUploader uploader, int taskIndex) {
        this.uploader = uploader;
        this.taskIndex = taskIndex;
        this.lastBytesWritten = 0;
    }

    @Override
    // com.huawei.fastapp.HttpCallback
    public final void onStart() {
        this.uploader.onStart(this.taskIndex);
    }

    @Override
    // com.huawei.fastapp.HttpCallback
    public final void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
        // The body is decoded only for the log; UTF-8 is always supported, so the catch is never
        // entered. Success is then reported with code 0 and no error text.
        try {
            Cocos2dxUploader.LogD("onSuccess server responseBody " + new String(responseBody, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        Cocos2dxUploader.LogD("onSuccess(statusCode:" + statusCode + " headers:" + headers + ",responseBody: " + responseBody.length);
        this.uploader.onFinish(this.taskIndex, 0, null, responseBody);
    }

    @Override
    // com.huawei.fastapp.HttpCallback
    public final void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        String errorText;
        if (error != null) {
            errorText = error.toString();
        } else {
            errorText = "";
        }
        Cocos2dxUploader.LogD("onFailure headers:" + headers + " statusCode:" + statusCode + " errStr:" + errorText);
        // Every failure is reported with the error text "timeout" and a null body, whatever the
        // actual error; the real error text only reaches the log.
        this.uploader.onFinish(this.taskIndex, statusCode, "timeout", null);
    }

    @Override
    // com.huawei.fastapp.HttpCallback
    public final void onProgressUpdate(int bytesWritten, int totalSize) {
        // Reports beyond totalSize are dropped. Otherwise the uploader gets the bytes sent since
        // the last report plus the running total: reports of 100 and then 250 out of 1000 send
        // deltas of 100 and 150, since lastBytesWritten starts at 0.
        if (bytesWritten <= totalSize) {
            long written = (long) bytesWritten;
            this.uploader.onProgress(this.taskIndex, written - this.lastBytesWritten, written, totalSize);
            this.lastBytesWritten = written;
        }
    }

    @Override // com.huawei.fastapp.HttpCallback
    public final void onNextTask() {
        this.uploader.runNextTaskIfExists();
    }
}
