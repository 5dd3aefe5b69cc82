/*
 * Queries agreement versions from the COMMONAPI endpoint for the country of the first agreement.
 * getVersion validates the list and stores country, a timeout and a retry setting in fields. It
 * then runs requestAsync on a ThreadPools2 executor thread; the overridden getters read those
 * fields back while the request is built and sent. The reply is parsed with Gson and reported
 * through onSuccess2 or onFail2.
 */
package com.huawei.fastapp.app.http.agreement;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.fastapp.AgreementInfo;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.HttpRequestApi2;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.fastapp.VersionQueryResponse;
import com.huawei.fastapp.VersionRequestBody;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.util.List;

/**
 * SA增加版本查询接口
 *
 */

public class ASGetVersionRequest extends BaseHttpRequest<VersionRequestBody, VersionQueryResponse> {
    public static final String TAG = "ASGetVersionRequest";

    public static final int CODE_OK = 0;

    public static final int ERROR_PARAM = -1;

    public String country;

    public int apiVersion;

    /**
     * Starts at -1 and becomes 0 once getVersion is called with isGrs false. Fields are not reset,
     * so values from an earlier call on the same instance carry over.
     */
    public int type = -1;


    public ASGetVersionRequest(Context context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        return "";
    }

    @Override
    public String getApiName() {
        return "";
    }

    @Override
    public String getFallbackBaseUrl() {
        // Returns the country taken from the first agreement in getVersion.
        return country;
    }

    @Override
    public int getRetryTimes() {
        return type;
    }

    @Override
    public int getConnectTimeout() {
        // Returns apiVersion, which getVersion sets from a positive timeOut; e.g. getVersion(list,
        // v, cb, 5000, true) makes this 5000 while type stays -1.
        return apiVersion;
    }

    @Override
    public Submit<ResponseBody> createSubmit(VersionRequestBody httpParam) {
        // Appends /user/getVersion to the COMMONAPI URL for the stored country and posts the body
        // object.
        String url = GrsUrlManager.getAgreementUrlForCountry("COMMONAPI", country) + "/user/getVersion";
        new StringBuilder().append("url:").append(url);
        return restClient.create(HttpRequestApi2.class).postBody(url, httpParam);
    }

    /**
     * get version
     *
     * @param agrInfo 查询的协议信息
     * @param version 版本
     * @param callback    实现类回调函数
     */
    public void getVersion(List<AgreementInfo> agrInfo, String version, ResultCallback2<VersionQueryResponse> callback,
        int timeOut, boolean isGrs) {
        // A null or empty list fails at once with ERROR_PARAM; the callback is stored directly
        // because no request is started.
        if (agrInfo == null || agrInfo.isEmpty()) {
            this.callback = callback;
            onFail2(ERROR_PARAM, ERROR_PARAM, "param error");
            return;
        }
        if (timeOut > 0) {
            this.apiVersion = timeOut;
        }
        if (!isGrs) {
            this.type =0;
        }
        country = agrInfo.get(0).getCountry();
        VersionRequestBody body = new VersionRequestBody();
        body.setAgrInfo(agrInfo);
        body.setVersion(version);
        new StringBuilder().append("request param: ").append(body.toString());
        // The request runs on a pool thread, so getVersion returns without waiting for it.
        ThreadPools2.getExecutor().execute(() -> doRequest(body, callback));
    }

    public final void doRequest(VersionRequestBody body, ResultCallback2<VersionQueryResponse> callback) {
        requestAsync(body, callback);
    }

    @Override
    public void reportResult(int urlKey, int port, String addr, long networkCost) {

    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        String res;
        try {
            res = readBodyString(response.getBody());
            Gson gson = new Gson();
            VersionQueryResponse result = gson.fromJson(res, VersionQueryResponse.class);
            // A body that Gson maps to null is reported separately from a non-zero errorCode.
            if (result == null) {
                onFail2(response.getCode(), ERROR_PARAM, "result is null");
                return;
            }
            if (result.getErrorCode() == CODE_OK) {
                onSuccess2(result);
            } else {
                onFail2(response.getCode(), result.getErrorCode(), result.getErrorMessage());
            }
        } catch (Exception e) {
            onFail2(response.getCode(), ERROR_PARAM, "parse result exception");
        }
    }
}
