/*
 * Sends the checkUserInsight call through the store HTTP base class and reduces the reply to one
 * string for the callback. requestInsight builds the parameter map and passes it, with the
 * callback, to executeRequest. handleResponse then reads the body and ends in exactly one call to
 * success or fail. A success carries either the checkResult array as JSON text or an empty string
 * when that array is missing or empty. A failure reports the HTTP status plus the server's
 * rtnCode, or -1 for local errors.
 */
package com.huawei.fastapp.app.userinsight;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceIdUtils;
import com.huawei.fastapp.RunModeUtils;
import com.huawei.fastapp.SessionHelper;
import com.huawei.fastapp.app.bi.BiInitializer;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * user Insight request
 *
 */
public class UserInsightRequest extends AbstractStore10HttpRequest<String> {
    public static final String API_METHOD = "quickApp.checkUserInsight";
    public static final String USER_INSIGHT_TAG = "UserInsightRequest";

    /**
     * constructor
     *
     * @param context context
     */
    public UserInsightRequest(Context context) {
        super(context);
    }

    /**
     * create UserInsightRequest object
     *
     * @param context context
     * @return UserInsightRequest UserInsightRequest object
     */
    public static UserInsightRequest create(Context context) {
        return new UserInsightRequest(context);
    }

    /**
     * request Insight Async
     *
     * @param callback Callback
     */
    public void requestInsight(@NonNull final BaseHttpRequest.Callback<String> callback) {
        Map<String, String> params = buildParams();
        executeRequest(params, callback);
    }

    @Override
    public String getMethodName() {
        return API_METHOD;
    }

    @Override
    public void onReport(int responseCode, int code, String postData, long consume) {
    }

    @Override
    public void handleResponse(Response<ResponseBody> response) {
        try {
            String content = BaseHttpRequest.readBody(response.getBody());
            if (TextUtils.isEmpty(content)) {
                // An empty body, unparseable JSON and caught exceptions all use -1 as the code and
                // differ only in their message.
                fail(response.getCode(), -1, "response empty");
                return;
            }

            JSONObject json = JSON.parseObject(content);
            if (json == null) {
                fail(response.getCode(), -1, "parse to json failed");
                return;
            }

            // getIntValue gives 0 when rtnCode is absent, so a reply without it counts as success
            // and goes on to checkResult.
            int rtnCode = json.getIntValue("rtnCode");
            if (rtnCode != 0) {
                fail(response.getCode(), rtnCode, "request failed");
                return;
            }

            JSONArray checkResults = json.getJSONArray("checkResult");
            // An empty result still calls success, with "", so callers must read an empty string
            // as "no results" rather than as a failure.
            if (checkResults == null || checkResults.isEmpty()) {
                FastLogUtils.iF(USER_INSIGHT_TAG, "checkResult is null");
                success("");
                return;
            }

            success(checkResults.toString());
        } catch (JSONException | NumberFormatException | ClassCastException | IOException e) {
            fail(response.getCode(), -1, "parse response exception: " + e.getMessage());
        }
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("method", API_METHOD);
        // In the special run mode, BiInitializer.init() runs only when the unique-id factory is
        // still null, and it runs before the id is read below.
        if (RunModeUtils.isSpecialMode(ApplicationWrapper.e().c()) && HwDeviceIdEx.getsUniqueIdFactory() == null) {
            BiInitializer.init();
        }
        HwDeviceIdEx.UniqueId uniqueId = DeviceIdUtils.getUniqueId(ApplicationWrapper.e().c());
        // Without a unique id, the deviceId and deviceIdType keys are left out; the type goes in
        // as text, so type 9 becomes "9".
        if (uniqueId != null) {
            params.put("deviceId", uniqueId.id);
            params.put("deviceIdType", uniqueId.type + "");
        }

        UserSession session = UserSession.getInstance();
        SessionHelper sessionHelper = SessionHelper.getInstance();
        String sessionId = sessionHelper.getSessionId();
        // The authorization header is added only when SessionHelper holds a session id, which is
        // first copied into the UserSession singleton before obtainAuthorization is called.
        if (!TextUtils.isEmpty(sessionId)) {
            session.setSessionId(sessionId);
            params.put("authorization", session.obtainAuthorization());
        }

        StringBuilder builder = new StringBuilder();
        builder.append("sessionId:").append(sessionId);

        params.put("sign", HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType()));
        params.put("clientPackage", appContext.getPackageName());
        // serviceType is sent as the fixed string "28", separate from the default service type
        // used above to get the sign.
        params.put("serviceType", String.valueOf(28));

        new StringBuilder().append("requestUserInsightAsync url is:").append(getUrl());
        return params;
    }
}
