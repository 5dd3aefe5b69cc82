/*
 * Resolves a virtual game package name to the real package name through an asynchronous request to
 * the GES service. queryByVirtualPackage builds the request parameters and dispatches them. The
 * response later reaches parseResponseBody, which checks the JSON body step by step. It ends in
 * exactly one onSuccess carrying the package name, or one onFail carrying an error code.
 */
package com.huawei.quickgame.internal.transfer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * GES查询适配包真实包名请求
 */
public class GESQueryGamePackageRequest extends AbstractGesHttpRequest<String> {
    public static final String LOG_TAG = "GESQueryGamePackageRequest";
    public static final String METHOD_NAME = "client.qgs.queryGameByVirtualPackage";
    /**
     * Detail codes passed as the second onFail argument. The first argument is always
     * GENERAL_ERROR. When the server returns a nonzero rtnCode, that code takes the second slot
     * instead of one of these.
     */
    public static final int ERROR_IO = -5;
    public static final int ERROR_BODY_NULL = -2;
    public static final int ERROR_DATA_NULL = -3;
    public static final int GENERAL_ERROR = -1;
    public static final int ERROR_PACKAGE_NAME_NULL = -4;

    public GESQueryGamePackageRequest(Context ctx) {
        super(ctx);
    }

    /**
     * 请求实际加载包信息发起请求
     *
     * @param packageName    包名
     * @param requestCallBack 回调接口
     */
    public boolean queryByVirtualPackage(@NonNull String packageName,
        BaseHttpRequest.RequestCallback<String> requestCallBack) {
        // Starts from the shared common parameters and adds the method name, the virtual package
        // to resolve, and a new random requestId on each call. Because the request is
        // asynchronous, true is returned whatever happens; the result arrives only through the
        // callback.
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD_NAME);
        params.put("virtualPackageName", packageName);
        params.put("requestId", UUID.randomUUID().toString());
        async(params, requestCallBack);
        return true;
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }

    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // A missing response uses GENERAL_ERROR for both codes, since no detail code applies
        // before the body is read.
        if (response == null) {
            FastLogUtils.eF(LOG_TAG, "response null");
            onFail(GENERAL_ERROR, GENERAL_ERROR, "responseNull");
            return;
        }
        try {
            String responseBody = string(response.getBody());
            new StringBuilder().append("game queryGameByVirtualPackage response body = ").append(responseBody);
            JSONObject bodyJson = JSON.parseObject(responseBody);
            if (bodyJson == null) {
                onFail(GENERAL_ERROR, ERROR_BODY_NULL, "responseBody is null");
                return;
            }
            // fastjson getIntValue yields 0 for an absent key, so a body without rtnCode takes the
            // success path and is then judged by data and packageName.
            int rtnCode = bodyJson.getIntValue("rtnCode");
            if (rtnCode == 0) {
                JSONObject data = bodyJson.getJSONObject("data");
                if (data == null) {
                    onFail(GENERAL_ERROR, ERROR_DATA_NULL, "data in response is null");
                    return;
                }
                String packageName = data.getString("packageName");
                // Both null and "" count as failure, so onSuccess never receives an empty name.
                if (TextUtils.isEmpty(packageName)) {
                    onFail(GENERAL_ERROR, ERROR_PACKAGE_NAME_NULL, "packageName in response is null");
                    return;
                }
                onSuccess(packageName);
            } else {
                String errMsg = bodyJson.getString("errMsg");
                // For example, a body with rtnCode 10 and no errMsg calls onFail(-1, 10,
                // "responseRtnCodeError").
                onFail(GENERAL_ERROR, rtnCode, TextUtils.isEmpty(errMsg) ? "responseRtnCodeError" : errMsg);
            }
        } catch (IOException e) {
            // Only a failure while reading the body lands here; JSON parse errors are not caught
            // by this block.
            onFail(GENERAL_ERROR, ERROR_IO, "IOException");
            new StringBuilder().append("parseResponseBody meet IOException: ").append(e.getMessage());
        }
    }
}
