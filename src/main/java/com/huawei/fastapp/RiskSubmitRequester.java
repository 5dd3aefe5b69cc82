/*
 * Builds a content-analysis submission from an AppFileInfo and sends it asynchronously. The body
 * carries the package, app name, version, paths as "texts", and optionally the whole picture file
 * as Base64. createSubmit and getApiName override the base request's hooks, supplying this
 * method's headers and name.
 */
package com.huawei.fastapp;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.service.riskcontrol.RiskControlBodyRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands content whose check stayed undecided to the risk-control service for a full analysis: the texts
 * (paths) and the picture file itself. Same service and answer as the query (RiskControlBodyRequest).
 */
public class RiskSubmitRequester extends RiskControlBodyRequest {
    public static final String TAG = "RiskSubmitRequester";

    public static final String SUBMIT_CONTENT_ANALYSIS_METHOD = "quickApp.submitContentAnalysis";

    public RiskSubmitRequester() {
        super(AppContextHolder2.getInstance().getContext());
    }

    public void submit(AppFileInfo appFileInfo, @NonNull BaseHttpRequest.ResultCallback2<String> callback) {
        JSONObject param = new JSONObject();
        param.put("method", SUBMIT_CONTENT_ANALYSIS_METHOD);
        param.put("packageName", appFileInfo.getPackageName());
        param.put("appName", appFileInfo.getAppName());
        param.put("version", appFileInfo.getVersion());
        // Serializing the paths and parsing them back stores a fastjson JSONArray in the body
        // rather than the raw list object.
        param.put("texts", JSON.parseArray(JSON.toJSONString(appFileInfo.getPaths())));
        File file = appFileInfo.getFile();
        // With no file, the "file" key is simply left out and the texts are still submitted.
        if (file != null) {
            try {
                // The whole file is read into memory; NO_WRAP keeps the Base64 free of line breaks
                // inside the JSON string.
                param.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            } catch (IOException e) {
                FastLogUtils.eF(TAG, "read submit file failed");
                // A read failure reports ERROR_PREPARE to the callback and returns before any
                // request is sent.
                callback.onFail(BaseHttpRequest.ERROR_PREPARE, "read file failed");
                return;
            }
        }
        requestAsync(param, callback);
    }

    @Override
    public Submit<ResponseBody> createSubmit(JSONObject requestParam) {
        Map<String, String> headers = new HashMap<>();
        headers.put("countryCode", FastAppConfigHolder.INSTANCE.getServiceCountry());
        headers.put("Content-Type", "application/json");
        // The interface header repeats the method name that the body also carries under "method".
        headers.put("Request-Interface", SUBMIT_CONTENT_ANALYSIS_METHOD);
        BaseHttpRequest.addUserAgent(headers);
        return restClient.create(JumpCodeApi.class).postJson(headers, requestParam.toJSONString());
    }

    @Override
    public String getApiName() {
        return SUBMIT_CONTENT_ANALYSIS_METHOD;
    }
}
