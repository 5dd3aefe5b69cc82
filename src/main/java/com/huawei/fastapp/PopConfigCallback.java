/*
 * Handles the integrate-data response for PopConfigTask, the task started by the online detail
 * dialog. It copies the optional appPopConfig.data.detailPopStr value into WebsiteAppDialogs'
 * shared pop text. Then it calls continueShareInfo with the task's activity, app info, dialogs and
 * description view, so the share-info request runs next.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;

/**
 * Handles the pop-config response for PopConfigTask. Every outcome continues to requestShareInfo,
 * where the progress dialog is dismissed, a JSONException from parsing or the lookups included.
 */
public class PopConfigCallback implements IntegrateDataRequest.IntegrateDataCallback<String> {
    /**
     * Source of the five objects forwarded on every callback; it is read when the response
     * arrives.
     */
    public final PopConfigTask task;
    public PopConfigCallback(final PopConfigTask task){
        this.task=task;
    }
    @Override
    public void onSuccess3(long requestId, String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("-----result-----onSuccess----->").append(result);
        try {
            JSONObject resultObj = JSON.parseObject(result);
            // Missing levels are skipped one by one, so a body without appPopConfig or data leaves
            // popText as it was before the call.
            if (resultObj != null) {
                JSONObject appPopConfig = resultObj.getJSONObject("appPopConfig");
                if (appPopConfig != null) {
                    JSONObject data = appPopConfig.getJSONObject("data");
                    if (data != null) {
                        // A data object without detailPopStr stores null. The later
                        // TextUtils.isEmpty check then falls back to the default detail string.
                        WebsiteAppDialogs.setPopText(data.getString("detailPopStr"));
                    }
                }
            }
            WebsiteAppDialogs.continueShareInfo(task.activity,task.rpkInfo,task.progressDialog,task.tvDescription,task.alertDialog);
        } catch (JSONException e) {
            WebsiteAppDialogs.continueShareInfo(task.activity,task.rpkInfo,task.progressDialog,task.tvDescription,task.alertDialog);
        }
    }

    @Override
    public void onFail3(long requestId, int code, String result) {
        StringBuilder sb = new StringBuilder();
        sb.append("-----result------onFail---->").append(result);
        WebsiteAppDialogs.continueShareInfo(task.activity,task.rpkInfo,task.progressDialog,task.tvDescription,task.alertDialog);
    }

    @Override
    public void onHttpError3(long requestId, int code, @Nullable Throwable t) {
        StringBuilder sb = new StringBuilder();
        sb.append("-----result----onHttpError------>").append(code);
        WebsiteAppDialogs.continueShareInfo(task.activity,task.rpkInfo,task.progressDialog,task.tvDescription,task.alertDialog);
    }
}
