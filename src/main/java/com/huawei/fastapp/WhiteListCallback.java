/*
 * Takes the result of the whitelist request and forwards it to WhiteListUpdater together with the
 * task's context, latch and retry flag and with the local version read before the request was
 * sent.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.BaseHttpRequest;

public class WhiteListCallback extends BaseHttpRequest.EmptyResultCallback<JSONObject> {
    public final WhiteListRequestTask requestTask;
    public final String localVersion;

    public WhiteListCallback(final WhiteListRequestTask requestTask, final String localVersion) {
        this.requestTask = requestTask;
        this.localVersion = localVersion;
    }

    @Override
    public void onSuccess(JSONObject response) {
        WhiteListUpdater.onSuccess(requestTask.context, response, requestTask.latch, localVersion);
        // The caller's success callback fires only after WhiteListUpdater has handled the
        // response.
        if (null != requestTask.callBack) {
            requestTask.callBack.onUpdateSuccess();
        }
    }

    @Override
    public void onFail(int code, String message) {
        super.onFail(code, message);
        WhiteListUpdater.onFailure(code, requestTask.context, message, localVersion, requestTask.isFailedLast, requestTask.latch);
        // The caller hears of a failure only when the task was created with isFailedLast set;
        // otherwise WhiteListUpdater issues a retry instead.
        if (null != requestTask.callBack && requestTask.isFailedLast) {
            requestTask.callBack.onUpdateFailed();
        }
    }

    @Override
    public void onHttpError(int code, @Nullable Throwable error) {
        WhiteListUpdater.onHttpError(code, requestTask.context, localVersion, requestTask.isFailedLast, requestTask.latch);
        if (null != requestTask.callBack && requestTask.isFailedLast) {
            requestTask.callBack.onUpdateFailed();
        }
    }

}
