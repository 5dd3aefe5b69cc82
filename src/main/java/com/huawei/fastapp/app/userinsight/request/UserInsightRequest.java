/*
 * Sends the quickApp.checkUserInsight call to the store service and gives the caller the server's
 * checkResult array as a JSON string. requestUserInsight builds the request body with buildParams
 * and passes it to the base class's requestAsync. createSubmit turns such a body into a Submit by
 * adding fixed headers and posting it through JumpCodeApi. The reply arrives in onResponseBody.
 * Each path handled there ends in a single onSuccess2 or onFail2 call on the base class.
 */
package com.huawei.fastapp.app.userinsight.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.JumpCodeApi;
import com.huawei.fastapp.TrialModeChecker2;
import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Check whether enable user insight feature.
 */
public class UserInsightRequest extends BaseHttpRequest<JSONObject, String> {
    public static final String TAG = "UserInsightRequest";

    /**
     * One string used in three places: the method field of the body, the Request-Interface header
     * and the value returned by getApiName.
     */
    public static final String CHECK_USER_INSIGHT_METHOD = "quickApp.checkUserInsight";

    public UserInsightRequest(Context context) {
        super(context);
    }

    @NonNull
    public static UserInsightRequest create(@NonNull Context context) {
        return new UserInsightRequest(context);
    }

    /**
     * On success the callback receives the checkResult array as JSON text, or "" when the array is
     * missing or empty.
     */
    public void requestUserInsight(@NonNull ResultCallback2<String> resultCallback) {
        requestAsync(buildParams(), resultCallback);
    }

    /**
     * The {@code Submit} instance is created here.
     *
     * @param request the request parameter
     * @return the {@code Submit} instance
     */
    @Override
    public Submit<ResponseBody> createSubmit(JSONObject request) {
        // These entries are passed as the first argument of api.post, next to the body.
        // serviceType is fixed at 28 here, while the sign is computed for
        // AppStoreType.getDefaultServiceType().
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", FastAppConfigHolder.INSTANCE.getEffectiveCountryCode());
        params.put("Content-Type", "application/json");
        params.put("Request-Interface", CHECK_USER_INSIGHT_METHOD);
        params.put("serviceType", String.valueOf(28));
        params.put("sign",
            HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        // The user agent goes into the same map, so it is sent along with the entries above.
        BaseHttpRequest.addUserAgent(params);

        // restClient comes from the base class. The returned Submit is only built here and is not
        // executed.
        JumpCodeApi api = restClient.create(JumpCodeApi.class);
        return api.post(params, request.toJSONString());
    }

    public final JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("method", CHECK_USER_INSIGHT_METHOD);
        // In trial mode, a unique-id factory is registered if none exists yet, so one is in place
        // before the device id is read below.
        if (TrialModeChecker2.isTrialModeEnabled(ApplicationWrapper.d().b())) {
            if (HwDeviceIdEx.getsUniqueIdFactory() == null) {
                BiHelper.registerUniqueIdFactory();
            }
        }
        HwDeviceIdEx.UniqueId id = DeviceInfoUtil3.getUniqueId2(ApplicationWrapper.d().b());
        // When no id is available, deviceId and deviceIdType are left out entirely rather than
        // sent empty. The type is written as text, so a type of 9 becomes "9".
        if (id != null) {
            params.put("deviceId", id.id);
            params.put("deviceIdType", "" + id.type);
        }
        // An empty context object is always included.
        params.put("context", new JSONObject());
        new StringBuilder().append("requestUserInsightAsync url is:").append(getBaseUrl());
        return params;
    }

    /**
     * The result of handling the response bean.
     *
     * @param responseCode http status code
     * @param rtnCode api return code
     * @param subCode sub return code
     * @param costTime cost time
     */
    @Override
    public void reportResult(int responseCode, int rtnCode, String subCode, long costTime) {
    }

    /**
     * @return the api name
     */
    @Override
    public String getApiName() {
        return CHECK_USER_INSIGHT_METHOD;
    }

    /**
     * @return the api addr
     */
    @Override
    public String getBaseUrl() {
        return GrsUrlManager.getStoreServiceUrl();
    }

    /**
     * Interface used to handle http response messages.
     *
     * @param response the http response
     */
    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        try {
            String bodyString = BaseHttpRequest.readBodyString(response.getBody());
            // An empty or null body fails with rtnCode -1, and the HTTP status is kept as the
            // response code.
            if (TextUtils.isEmpty(bodyString)) {
                onFail2(response.getCode(), -1, "response empty");
                return;
            }

            JSONObject body = JSON.parseObject(bodyString);
            if (body == null) {
                onFail2(response.getCode(), -1, "parse to json failed");
                return;
            }

            // getIntValue yields 0 when rtnCode is absent, so a body without rtnCode goes on as a
            // success.
            int rtnCode = body.getIntValue("rtnCode");
            if (rtnCode != 0) {
                onFail2(response.getCode(), rtnCode, "request failed");
                return;
            }
            JSONArray checkResult = body.getJSONArray("checkResult");
            // A missing or empty checkResult is still a success, delivered as "". Callers must
            // treat "" as "no result" rather than as an error.
            if (checkResult == null || checkResult.isEmpty()) {
                FastLogUtils.iF(TAG, "checkResult is null");
                onSuccess2("");
                return;
            } else {
                // The array is passed on as JSON text, for example [{"k":1}], and left for the
                // caller to parse.
                onSuccess2(checkResult.toString());
            }
        } catch (JSONException | NumberFormatException | ClassCastException | IOException exp) {
            // Parse errors, and conversion errors from getIntValue or getJSONArray on unexpected
            // value types, become a failure with rtnCode -1 and the exception message.
            onFail2(response.getCode(), -1, "parse response exception: " + exp.getMessage());
        }
    }
}
