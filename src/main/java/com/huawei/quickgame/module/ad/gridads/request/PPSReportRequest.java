/*
 * Sends one PPS ad monitor report: the caller's full monitor URL goes out as a GET request with a
 * user agent header, and the reply body is parsed with fastjson into PPSReportResponse. request
 * hands the URL to the base class's async. buildCall turns such a URL into the call, and
 * parseResponseBody ends each response in either onSuccess or onFail.
 */
package com.huawei.quickgame.module.ad.gridads.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.module.ad.gridads.response.PPSReportResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports a PPS grid ad event: requests the ad's filled-in monitor URL with GET and reads the body into
 * PPSReportResponse (PPSReportRequestCommand).
 */
public class PPSReportRequest extends BaseHttpRequest<String, PPSReportResponse> {
    public PPSReportRequest(Context context) {
        super(context);
    }

    @Override
    public String getMethod() {
        return "ppsReport";
    }

    /**
     * No base URL: each report goes to the full URL it is given.
     */
    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public Submit<ResponseBody> buildCall(String url) {
        // The URL is used exactly as given, and only the user agent header is added.
        Map<String, String> headers = new HashMap<>();
        addUserAgent(headers);
        return mRestClient.create(AdTrackApi.class).get(url, headers);
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            // There is no HTTP code to report, so both codes are -1.
            onFail(-1, -1, "response null");
            return;
        }
        try {
            PPSReportResponse reportResponse = JSON.parseObject(string(response.getBody()), PPSReportResponse.class);
            if (reportResponse == null) {
                onFail(response.getCode(), -1, "response body null");
                return;
            }
            // Success here only means the body parsed, and each Result's retcode is left for the
            // callback to judge.
            onSuccess(reportResponse);
        } catch (IOException | JSONException e) {
            // A body that can't be read or isn't valid JSON fails with the HTTP code and -1.
            onFail(response.getCode(), -1, "response body unreadable");
        }
    }

    public void request(String url, BaseHttpRequest.RequestCallback<PPSReportResponse> callback) {
        async(url, callback);
    }
}
