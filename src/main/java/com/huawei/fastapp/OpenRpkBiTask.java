/*
 * Runs an "rpk.open" request synchronously with the given parameters. It passes the response text
 * to BiResponseParser with the callback, then reports the HTTP status, return code, message and
 * start time back through the same request object.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.app.checkrpkupdate.CheckRpkUpdateRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenRpkBiTask implements Runnable {
    public static final String TAG = "OpenRpkBiTask";

    public Context context;

    public Map<String, String> params;

    public BiResponseParser.ResultCallback2 responseCallback;

    public OpenRpkBiTask(Context context, Map<String, String> params, BiResponseParser.ResultCallback2 callback) {
        this.context = context;
        this.params = params;
        responseCallback = callback;
    }

    /**
     * Synchronized on this task, so concurrent runs of one instance go one at a time. Each run
     * times itself from before the request is built.
     */
    @Override
    public synchronized void run() {
        long start = System.currentTimeMillis();
        CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(context);
        request.setMethod("rpk.open");
        String response = request.requestSync(params);
        handleResponse(response, request, start);
    }

    public void handleResponse(String response, CheckRpkUpdateRequest request, long timeStart) {
        new StringBuilder("response:").append(response);
        if (!TextUtils.isEmpty(response)) {
            try {
                BiResponseParser.parseResponse(response, responseCallback);
                JSONObject jsonObject = new JSONObject(response);
                // optInt yields 0 when rtnCode is absent, so a JSON body without it is reported as
                // success.
                int rtnCode = jsonObject.optInt("rtnCode");
                if (rtnCode == 0) {
                    request.reportResult(
                            200, rtnCode, "success", timeStart);
                } else {
                    String retMsg = "request fail rtncode " + rtnCode;
                    request.reportResult(
                            200, rtnCode, retMsg, timeStart);
                }
            } catch (JSONException e) {
                // Malformed JSON is reported with code -1 under status 200. This path does not
                // call responseCallback itself.
                request.reportResult(
                        200, -1, "parse json failed", timeStart);
            }
        } else {
            // An empty or null response is the only case that calls the callback with -1 here, and
            // it is reported with status -1.
            if (responseCallback != null) {
                responseCallback.onResult(-1);
            }
            request.reportResult(-1, -1, "response is null ", timeStart);
        }
    }
}
