/*
 * Fetches A/B test feature switch settings from the game service. request builds the parameter map
 * from the common parameters and adds the method name, the caller's feature ids, the client
 * version and a JSON string of device details from getExtData, then sends it with async.
 * parseResponseBody receives the reply and turns it either into the switchItemList array for
 * onSuccess or into a code for onFail. Outside the China service country nothing is sent.
 */
package com.huawei.quickgame.module.ad.ges;

import android.content.Context;
import android.os.Build;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.ges.AbstractGesHttpRequest;
import com.huawei.quickgame.ges.BaseHttpRequest;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbTestFeatureConfigRequest extends AbstractGesHttpRequest<JSONArray> {
    private static final String TAG = "AbTestFeatureConfigRequest";

    /**
     * Sent as the method parameter in request and also returned by getMethod, so both name the
     * same service call.
     */
    private static final String METHOD = "client.gs.get.ab.feature.config";

    private static final String KEY_RTN_CODE = "rtnCode";

    private static final String KEY_SWITCH_LIST = "switchItemList";

    /**
     * Second code passed to onFail when reading or parsing the body throws, for example when
     * rtnCode or switchItemList is missing.
     */
    private static final int CODE_EXCEPTION = -1;

    private static final int CODE_RESPONSE_BODY_NULL = -2;

    private static final int CODE_SWITCH_LIST_NULL = -3;

    /**
     * AbTestFeatureConfigRequest
     *
     * @param context context
     */
    public AbTestFeatureConfigRequest(Context context) {
        super(context);
    }

    /**
     * featureIds is passed through unchanged. When the service country is not China the method
     * returns after a warning, so requestCallback is never invoked by this call.
     */
    public void request(String featureIds, BaseHttpRequest.RequestCallback<JSONArray> requestCallback) {
        if (!AgreementStateManager.getInstance().isServiceCountryChina()) {
            FastLogUtils.wF(TAG, "service not available on this country.");
            return;
        }
        Map<String, String> params = getCommonRequestParam();
        params.put("method", METHOD);
        params.put("featureIds", featureIds);
        // The version code and name are read from the system for this context and sent both here
        // and again inside extData.
        params.put("clientVersionCode", String.valueOf(DeviceInfoUtil.getVersionCodeFromSys(mContext)));
        params.put("clientVersionName", DeviceInfoUtil.getVersionNameFromSys(mContext));
        params.put("extData", getExtData());
        async(params, requestCallback);
    }

    /**
     * Builds the extData JSON from model, manufacturer, brand, locale, device id type and value,
     * package name and version. If a put throws JSONException, the error is logged and the keys
     * added up to that point are still returned as a string.
     */
    private String getExtData() {
        JSONObject extData = new JSONObject();
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil.getUniqueId(mContext);

        try {
            extData.put("phoneType", Build.MODEL);
            extData.put("manufacturer", Build.MANUFACTURER);
            extData.put("brand", Build.BRAND);
            extData.put("locale", DeviceInfoUtil2.getLocale(mContext));
            extData.put("deviceType", String.valueOf(uniqueId.type));
            extData.put("deviceId", uniqueId.id);
            extData.put("clientPackage", mContext.getPackageName());
            extData.put("clientVersionCode", String.valueOf(DeviceInfoUtil.getVersionCodeFromSys(mContext)));
            extData.put("clientVersionName", DeviceInfoUtil.getVersionNameFromSys(mContext));
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getExtData " + " JSONException：" + e.getMessage());
        }
        return extData.toString();
    }

    /**
     * getMethod
     *
     * @return method
     */
    @Override
    public String getMethod() {
        return METHOD;
    }

    /**
     * parseResponseBody
     *
     * @param response response
     */
    @Override
    public void parseResponseBody(Response<ResponseBody> response) {
        // A null response is only logged, and parsing stops without calling either onFail or
        // onSuccess.
        if (response == null) {
            FastLogUtils.eF(TAG, "parseResponseBody response null");
            return;
        }
        try {
            String body = string(response.getBody());
            JSONObject resultJson = new JSONObject(body);
            // getInt throws when rtnCode is absent or not a number, which lands in the catch below
            // with CODE_EXCEPTION.
            int rtnCode = resultJson.getInt(KEY_RTN_CODE);
            if (rtnCode != 0) {
                // The server's own rtnCode goes out as the second code next to the HTTP status;
                // for example a body with rtnCode 5 gives onFail(httpStatus, 5, rtnCodeError).
                onFail(response.getCode(), rtnCode, "rtnCodeError");
                return;
            }
            // org.json's getJSONArray throws when the key is missing or is not an array, so those
            // cases also end in the catch with CODE_EXCEPTION.
            JSONArray rpkList = resultJson.getJSONArray(KEY_SWITCH_LIST);
            if (rpkList == null || rpkList.length() < 0) {
                onFail(response.getCode(), CODE_SWITCH_LIST_NULL, "switchItemList null");
                return;
            }
            onSuccess(rpkList);
        } catch (Exception e) {
            // Any exception, including JSON errors, is reported with the HTTP status and the
            // exception's message.
            onFail(response.getCode(), CODE_EXCEPTION, e.getMessage());
        }
    }
}
