package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

/**
 * Instances save the js callbacks of the startRecord interface.
 *
 */
public class RecordCallbacks {
    /**
     * Any of these callbacks may be null. The matching notify method then does nothing, and the
     * fields can be set without the setters.
     */
    public JSCallback error;

    public JSCallback complete;

    public JSCallback stop;

    public JSCallback cancel;

    public JSCallback pause;

    public JSCallback resume;

    public JSCallback start;

    public JSCallback success;

    /**
     * notify the record interface error.
     *
     * @param errMsg errMsg to notify the record interface
     * @param errCode errCode to notify the record interface
     */
    public void notifyError(String errMsg, int errCode) {
        // The payload has two keys, errMsg and errCode. It is built even when no error callback is
        // registered.
        JSONObject errData = new JSONObject();
        errData.put("errMsg", errMsg);
        errData.put("errCode", errCode);
        if (error != null) {
            // Every event except success goes through invokeAndKeepAlive.
            error.invokeAndKeepAlive(Result.builder().callback(errData));
        }
    }

    /**
     * notify the record interface complete.
     */
    public void notifyComplete() {
        if (complete != null) {
            // Complete, stop, cancel, pause, resume and start carry no payload.
            complete.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface stop.
     */
    public void notifyStop() {
        if (stop != null) {
            stop.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface cancel.
     */
    public void notifyCancel() {
        if (cancel != null) {
            cancel.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface pause.
     */
    public void notifyPause() {
        if (pause != null) {
            pause.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface resume.
     */
    public void notifyResume() {
        if (resume != null) {
            resume.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface start.
     */
    public void notifyStart() {
        if (start != null) {
            start.invokeAndKeepAlive(Result.builder().callback());
        }
    }

    /**
     * notify the record interface success.
     *
     * @param tempPath tempPath to the success callback
     * @param duration recording time to the success callback
     * @param fileSize fileSize to the success callback
     */
    public void notifySuccess(String tempPath, int duration, long fileSize) {
        if (success != null) {
            JSONObject msg = new JSONObject();
            // These three key names form the success payload. Renaming one changes what the script
            // side receives.
            msg.put("tempFilePath", tempPath);
            msg.put("duration", duration);
            msg.put("fileSize", fileSize);
            // Success alone uses invoke rather than invokeAndKeepAlive, unlike every other event
            // in this class.
            success.invoke(Result.builder().callback(msg));
        }
    }

    /**
     * setting error.
     *
     * @param error error
     */
    public void setError(JSCallback error) {
        // Passing null switches this event off.
        this.error = error;
    }

    /**
     * setting complete.
     *
     * @param complete complete
     */
    public void setComplete(JSCallback complete) {
        this.complete = complete;
    }

    /**
     * setting stop.
     *
     * @param stop stop
     */
    public void setStop(JSCallback stop) {
        this.stop = stop;
    }

    /**
     * setting cancel.
     *
     * @param cancel cancel
     */
    public void setCancel(JSCallback cancel) {
        this.cancel = cancel;
    }

    /**
     * setting pause.
     *
     * @param pause pause
     */
    public void setPause(JSCallback pause) {
        this.pause = pause;
    }

    /**
     * setting resume.
     *
     * @param resume resume
     */
    public void setResume(JSCallback resume) {
        this.resume = resume;
    }

    /**
     * setting start.
     *
     * @param start start
     */
    public void setStart(JSCallback start) {
        this.start = start;
    }

    /**
     * setting success.
     *
     * @param success success
     */
    public void setSuccess(JSCallback success) {
        this.success = success;
    }
}
