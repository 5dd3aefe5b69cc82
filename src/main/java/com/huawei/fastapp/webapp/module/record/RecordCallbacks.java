/*
 * Holds the JavaScript callbacks a recorder registers for each recording event and fires them with
 * result payloads. Each setter stores one callback, replacing any earlier one, and the
 * package-private notify methods invoke the stored callback or do nothing when none is set. The
 * event callbacks are invoked with invokeAndKeepAlive so the same callback can fire again on later
 * events, while the success callback is invoked with plain invoke.
 */
package com.huawei.fastapp.webapp.module.record;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.taobao.weex.bridge.JSCallback;

public class RecordCallbacks {
    //start方法
    private JSCallback startCallback;
    //pause方法
    private JSCallback pauseCallback;
    //resume方法
    private JSCallback resumeCallback;
    //stop方法
    private JSCallback stopCallback;
    //cancel方法
    private JSCallback cancelCallback;

    private JSCallback interruptCallback;
    private JSCallback successCallback;
    private JSCallback errorCallback;

    public void setInterruptCallback(JSCallback interruptCallback) {
        this.interruptCallback = interruptCallback;
    }

    public void setSuccessCallback(JSCallback cb) {
        this.successCallback = cb;
    }

    public void setErrorCallback(JSCallback cb) {
        this.errorCallback = cb;
    }

    public void setStartCallback(JSCallback cb) {
        this.startCallback = cb;
    }

    public void setPauseCallback(JSCallback cb) {
        this.pauseCallback = cb;
    }

    public void setResumeCallback(JSCallback cb) {
        this.resumeCallback = cb;
    }

    public void setStopCallback(JSCallback cb) {
        this.stopCallback = cb;
    }

    public void setCancelCallback(JSCallback cb) {
        this.cancelCallback = cb;
    }

    /**
     * Reports a failure as an object holding errMsg and errCode; the object is built even when no
     * error callback is set, and is then dropped.
     */
    void notifyError(String msg, int code) {
        JSONObject object = new JSONObject();
        object.put("errMsg", msg);
        object.put("errCode", code);
        if (errorCallback != null) {
            errorCallback.invokeAndKeepAlive(Result.builder().callback(object));
        }
    }

    /**
     * Start, pause, resume, stop, cancel and interrupt all send an empty callback result; only
     * error and success carry data.
     */
    void notifyStart() {
        if (startCallback != null) {
            startCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void notifyPause() {
        if (pauseCallback != null) {
            pauseCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void notifyResume() {
        if (resumeCallback != null) {
            resumeCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void notifyStop() {
        if (stopCallback != null) {
            stopCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void notifyCancel() {
        if (cancelCallback != null) {
            cancelCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    void notifyInterrupt() {
        if (interruptCallback != null) {
            interruptCallback.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * The taskId argument is the value sent under tempFilePath, next to duration and fileSize;
     * nothing is built or sent when no success callback is set.
     */
    void notifySuccess(String taskId, int duration, long fileSize) {
        if (successCallback != null) {
            JSONObject object = new JSONObject();
            object.put("tempFilePath", taskId);
            object.put("duration", duration);
            object.put("fileSize", fileSize);
            successCallback.invoke(Result.builder().callback(object));
        }
    }
}
