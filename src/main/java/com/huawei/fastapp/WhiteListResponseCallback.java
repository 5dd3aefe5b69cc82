/*
 * Handles the whitelist config response for one WhiteListUpdateTask, reading the task's context,
 * latch, callback and last-attempt flag. On success it hands the JSON to WhiteListUpdater and then
 * reports onShown. Both failure paths hand the error to WhiteListUpdater and report onHidden only
 * when the task is marked as the last attempt.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.BaseHttpRequest;

public class WhiteListResponseCallback extends BaseHttpRequest.EmptyResultCallback<JSONObject> {

    /**
     * Version read from stored settings before the request. It is passed to every WhiteListUpdater
     * call, even when the request itself sent the default version.
     */
    private final String localVersion;

    private final WhiteListUpdateTask task;

    public WhiteListResponseCallback(final WhiteListUpdateTask task, final String localVersion) {
        this.task = task;
        this.localVersion = localVersion;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // 解析新白名单配置
        WhiteListUpdater.onSuccess(task.context, jsonObject, task.latch, localVersion);
        // onShown fires only after WhiteListUpdater.onSuccess returns, and only if a callback was
        // supplied.
        ViewVisibilityListener actionListener = task.callBack;
        if (actionListener != null) {
            actionListener.onShown();
        }
    }

    @Override
    public void onFail(int errorCode, String errorMessage) {
        super.onFail(errorCode, errorMessage);
        WhiteListUpdater.onFailure(errorCode, task.context, errorMessage, localVersion, task.isFailedLast, task.latch);
        // 不是首次发起网络请求调用CallBack的Hidden
        if (task.callBack != null && task.isFailedLast) {
            task.callBack.onHidden();
        }
    }

    @Override
    public void onHttpError(int statusCode, @Nullable Throwable ex) {
        // Unlike onFail, this path does not run the superclass handler before delegating.
        WhiteListUpdater.onHttpError(statusCode, task.context, localVersion, task.isFailedLast, task.latch);
        // 不是首次发起网络请求调用CallBack的Hidden
        if (task.callBack != null && task.isFailedLast) {
            task.callBack.onHidden();
        }
    }
}
