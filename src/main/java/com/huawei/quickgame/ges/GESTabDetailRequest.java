/*
 * Builds and sends the "client.gs.getTabDetail" request for one screen id, then turns the reply
 * into a success or failure callback. requestTabDetail starts from the common request parameters,
 * adds the method, uri, page size, client info, device info and a random request id. It then
 * either sends at once or first fetches an authorization asynchronously from GesParamsManager. The
 * map is sent whether or not an authorization arrives. parseResponseBody reads the body as a
 * string, passes it on whole when rtnCode equals RESP_SUC, and otherwise reports a failure. The
 * second failure code tells the cases apart: -1 for no body or a read error, -2 for no parsed
 * JSON, -3 for a wrong rtnCode.
 */
package com.huawei.quickgame.ges;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FeatureSwitch;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.GesParamsManager;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * The class GESTabDetailRequest which extends AbstractJxsRequest.
 *
 */
public class GESTabDetailRequest extends AbstractJxsRequest<String> {
    /**
     * The tag TAG.
     */
    public static final String TAG = "GESTabDetailRequest";

    /**
     * The request method METHOD.
     */
    public static final String METHOD = "client.gs.getTabDetail";

    /**
     * The constructor of the request.
     *
     * @param context The context
     */
    public GESTabDetailRequest(Context context) {
        super(context);
    }

    /**
     * The version code is turned into a string, because every request parameter is a String value.
     */
    public final void addClientInfo(@NonNull Map<String, String> params) {
        params.put("clientPackage", mContext.getPackageName());
        params.put("clientVersionCode", String.valueOf(DeviceInfoUtil.getVersionCodeFromSys(mContext)));
        params.put("clientVersionName", DeviceInfoUtil.getVersionNameFromSys(mContext));
        params.put("serviceType", String.valueOf(ServiceTypeUtils.getServiceType(mContext)));
    }

    public final void addDeviceInfo(Map<String, String> params) {
        // deviceId and deviceIdType both come from this one lookup, so the id and its type always
        // match each other.
        HwDeviceIdEx.UniqueId uniqueId = FeatureSwitch.loadUniqueId(mContext.getApplicationContext());
        params.put("deviceId", uniqueId.id);
        params.put("deviceType", ActivityUtils.getDeviceCharacteristics());
        params.put("deviceIdType", String.valueOf(uniqueId.type));
        params.put("phoneType", Build.MODEL);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("brand", Build.BRAND);
        params.put("locale", DeviceInfoUtil2.getLocale(mContext));
        params.put("srvNationalCode", AgreementStateManager.getInstance().getServiceCountry());
    }

    /**
     * Request tab detail.
     *
     * @param screenId screenId
     * @param callback The request callback
     * @return True for the start ok, False otherwise
     */
    public boolean requestTabDetail(String screenId, final RequestCallback<String> callback) {
        // This map is shared with the authorization callbacks below, which add to it and send it
        // later.
        final Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        params.put("uri", screenId);
        // Asks for at most 25 results per call, and no paging parameter is added here.
        params.put("maxResults", "25");
        addClientInfo(params);
        addDeviceInfo(params);
        // A UUID with its hyphens removed, which leaves 32 hex characters.
        params.put("requestId", UUID.randomUUID().toString().replaceAll("-", ""));
        // With no GES params, the request goes out at once without an authorization parameter.
        if (GesParamsManager.getInstance().getGesParams() == null) {
            FastLogUtils.wF(TAG, "tab detail request have null params");
            async(params, callback);
            return true;
        }
        // Sending happens inside this callback, so the method returns before the request is
        // dispatched. Results reach the caller only through callback.
        GesParamsManager.getInstance().getGesParams().getAuthorization(mContext, new SimpleRequestCallback<String>() {
            @Override
            public void onSuccess(String authorization) {
                params.put("authorization", authorization);
                async(params, callback);
            }

            @Override
            public void onFail(int errorCode, final String errorDesc) {
                // A failed authorization lookup still sends the request, just without the
                // authorization parameter.
                async(params, callback);
                FastLogUtils.wF(TAG, "getAuthorization onFail reason = " + errorDesc);
            }
        });
        // Always returns true, and failures are only reported through the callback.
        return true;
    }

    /**
     * Get the method of getTabDetail.
     *
     * @return the method of getTabDetail
     */
    @Override
    public String getMethod() {
        return METHOD;
    }

    /**
     * Parse the ResponseBody.
     *
     * @param response The Response<ResponseBody>
     */
    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        if (response == null) {
            FastLogUtils.eF(TAG, "response null");
            onFail(-1, -1, "responseNull");
            return;
        }
        try {
            String responseString = string(response.getBody());
            // Blank text parses to null with fastjson, which is reported below as -2.
            JSONObject bodyObject = JSON.parseObject(responseString);
            if (bodyObject == null) {
                onFail(-1, -2, "responseBodyNull");
                return;
            }
            // fastjson's getIntValue gives 0 when rtnCode is missing, so a missing code is
            // compared as 0 against RESP_SUC.
            int returnCode = bodyObject.getIntValue("rtnCode");
            if (RESP_SUC == returnCode) {
                // Passes on the raw response text rather than the parsed object, so the receiver
                // has to parse it again.
                onSuccess(responseString);
            } else {
                FastLogUtils.eF(TAG, "ges tab detail fail rtnCode:" + returnCode);
                onFail(-1, -3, "responseRtnCodeError");
            }
        } catch (IOException e) {
            // an unreadable body is reported as no response
            FastLogUtils.eF(TAG, "read tab detail response body failed");
            onFail(-1, -1, "responseReadError");
        }
    }
}
