/*
 * Base for requests that fetch a store tab's details for the widget. requestTabDetail obtains a
 * sign, builds the parameter map with createParamsMap and sends it through requestAsync on
 * ExecutorHolder's executor. The reply reaches onResponseBody, which parses the JSON, lets
 * checkRtnCode reject failures and hands the object to the subclass's parseData; results go to
 * onSuccess2 or onFail2. When no sign is available, or a refresh is asked for, a startup request
 * without authorization supplies the sign first, and the tab request is sent only after it
 * returns.
 */
package com.huawei.fastapp.app.widget;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DeviceUtils3;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.MenuHotServiceCache;
import com.huawei.fastapp.PersonalRecommendUtils;
import com.huawei.fastapp.RestrictionsManager;
import com.huawei.fastapp.StartUpRequester;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.fastapp.app.card.widget.essentialapp.DistStartupResponse;
import com.huawei.fastapp.app.http.store.AbstractStore10HttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public abstract class GetTabDetailHttpRequest<T> extends AbstractStore10HttpRequest<T> {
    public static final int FLAG_ON = 1;

    public static final int FLAG_OFF = 0;

    public static final AtomicReference<String> cachedSign = new AtomicReference<>();

    public static final String METHOD_GET_TAB_DETAIL = "client.getTabDetail";

    public static final String TAG = "GetTabDetailHttpRequest";

    public GetTabDetailHttpRequest(Context context) {
        super(context);
    }

    @Override
    public String getApiName() {
        return "";
    }

    @Override
    public void onResponseBody(Response<ResponseBody> response) {
        ResponseBody body = response.getBody();
        // Each failure path ends in onFail2 with the HTTP code: -1 for read or JSON errors, the
        // server's rtnCode for rejected results, and 0 when parseData returns null.
        try {
            String bodyString = readBodyString(body);
            new StringBuilder().append("devuser: responseBody.string() ").append(bodyString);
            JSONObject resultObj = JSON.parseObject(bodyString);
            // checkRtnCode reports its own failures, so a false result needs no further handling
            // here.
            if (checkRtnCode(response.getCode(), resultObj)) {
                T data = parseData(resultObj);
                if (data == null) {
                    onFail2(response.getCode(), 0, "data is null");
                } else {
                    onSuccess2(data);
                }
            }
        } catch (IOException e) {
            onFail2(response.getCode(), -1, "exception:" + e.getMessage());
        } catch (JSONException e) {
            onFail2(response.getCode(), -1, "exception:" + e.getMessage());
        }
    }

    /**
     * Parse the response object to get data
     *
     * @param resultObj JSON object of result
     * @return parsed data, or null if there is none
     */
    public abstract T parseData(JSONObject resultObj);

    /**
     * Check the rtnCode of the response
     *
     * @param responseCode response code
     * @param resultObj JSON object of result
     * @return true if the result is successful
     */
    public boolean checkRtnCode(int responseCode, @Nullable JSONObject resultObj) {
        // A null result object is reported as a failure with code -1.
        if (resultObj == null) {
            //返回body 为空的情况下按照返回失败处理
            onFail2(responseCode, -1, "parseBody resultObj null");
            return false;
        }
        // fastjson's getIntValue returns 0 when rtnCode is absent, so a body without that field is
        // treated as success.
        int rtnCode = resultObj.getIntValue("rtnCode");
        if (rtnCode != 0) {
            String resultDesc = resultObj.getString("resultDesc");
            new StringBuilder().append("parseBody resultDesc ").append(resultDesc);
            onFail2(responseCode, rtnCode, resultDesc);
            return false;
        }
        return true;
    }

    /**
     * Builds the getTabDetail query from the caller's sign and tab uri, the app package, device id
     * and app version, a millisecond timestamp, and the fixed values serviceType 28, deviceIdType
     * 0 and isSupportPage 1.
     */
    public final Map<String, String> createParamsMap(String sign, String queryTabId, int reqPageNum,
        int maxValue) {
        Map<String, String> params = new HashMap<>();
        params.put("sign", sign);
        params.put("uri", queryTabId);
        //设置客户端包名
        params.put("clientPackage", context.getPackageName());
        params.put("deviceId", DeviceInfoUtil3.getDeviceIdString(context));
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("version", DeviceUtils3.getVersionName(context));
        //设置服务类型
        params.put("serviceType", "28");
        //设置方法名
        params.put("method", GetTabDetailHttpRequest.METHOD_GET_TAB_DETAIL);
        //设置最大个数
        if (maxValue != 0) {
            // maxValue 50 gives maxResults=50, while maxValue 0 leaves the key out.
            params.put("maxResults", String.valueOf(maxValue));
        }
        //设置当前页数
        params.put("reqPageNum", String.valueOf(reqPageNum));
        //设置设备ID类型
        params.put("deviceIdType", "0");
        //设置为支持分页
        params.put("isSupportPage", "1");
        //如果允许个性化推荐，上传个性化设置
        if (PersonalRecommendUtils.isRecommendAllowed(context)) {
            // personalSetting is sent only when recommendation is allowed and the built setting is
            // non-empty.
            String personalSetting = PersonalRecommendUtils.buildPersonalSetting(context);
            if (!TextUtils.isEmpty(personalSetting)) {
                params.put("personalSetting",
                    personalSetting);
            }
        }
        // recommendSwitch is forced to 0 when restrictions are enabled or the country is not
        // China. Otherwise it follows the user's recommendation setting as 1 or 0.
        if (RestrictionsManager.getInstance().isEnabled() || !FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            params.put("recommendSwitch", "0");
        } else {
            params.put("recommendSwitch",
                PersonalRecommendUtils.isRecommendEnabled(context) ? "1" : "0");
        }
        new StringBuilder().append("widget getTabDetail params: ").append(params.toString());
        return params;
    }

    /**
     * Sends with an already known sign. requestTabDetail runs this on the executor, so building
     * the map and sending it stay off the caller's thread.
     */
    public final void requestWithSign(String sign, String queryTabId, int reqPageNum, int maxValue,
        ResultCallback2<T> callback) {
        requestAsync(createParamsMap(sign, queryTabId, reqPageNum, maxValue), callback);
    }

    public void requestTabDetail(String queryTabId, int reqPageNum, int maxValue,
        boolean isRefresh, ResultCallback2<T> callback) {
        String sign;
        // Without an ApplicationWrapper instance the session is not queried and sign stays null,
        // which forces the startup request below.
        if (null != ApplicationWrapper.getInstance()) {
            FastLogUtils.iF(TAG, "ApplicationWrapper.getInstance() is not null");
            sign = HcridSession.getInstance().getSign(AppStoreType.getDefaultServiceType());
        } else {
            sign = null;
        }
        // isRefresh bypasses a valid cached sign and always fetches a fresh one through the
        // startup request.
        if (TextUtils.isEmpty(sign) || isRefresh) {
            FastLogUtils.iF(TAG, "sign is empty");
            new StartUpRequester(context, new StartUpRequester.StartUpCallback() {
                @Override
                public void onResult(RequestBean bean, ResponseBean responseBean) {
                    // DistStartupResponse is tested first, so a response matching both checks
                    // takes the dist branch. For any other response type, no tab request is sent
                    // from this callback.
                    if (responseBean instanceof DistStartupResponse) {
                        ExecutorHolder.getExecutor().execute(() -> sendDistStartupRequest(responseBean, queryTabId,
                            reqPageNum, maxValue, callback));
                    } else if (responseBean instanceof StartupResponse) {
                        ExecutorHolder.getExecutor().execute(
                            () -> sendStartupRequest(responseBean, queryTabId, reqPageNum, maxValue, callback));
                    }
                    // The device model tag is stored after every startup result, whichever branch
                    // ran.
                    MenuHotServiceCache.getStore().putString("request_client_front_lang",
                        TelephoneInformationManager.getDeviceModelTag());
                }

                // Both senders take the sign from the startup response itself rather than from the
                // session. They then build and send the same parameter map as requestWithSign.
                private void sendDistStartupRequest(ResponseBean responseBean, String queryTabId,
                    int reqPageNum, int maxValue, ResultCallback2<T> callback) {
                    DistStartupResponse distStartupResponse = (DistStartupResponse) responseBean;
                    sendForDistStartupResponse(GetTabDetailHttpRequest.this,
                        buildRequestParams(GetTabDetailHttpRequest.this, distStartupResponse.getSign_(),
                            queryTabId, reqPageNum, maxValue), callback);
                }

                private void sendStartupRequest(ResponseBean responseBean, String queryTabId,
                    int reqPageNum, int maxValue, ResultCallback2<T> callback) {
                    StartupResponse startupResponse = (StartupResponse) responseBean;
                    sendForStartupResponse(GetTabDetailHttpRequest.this,
                        buildRequestParams(GetTabDetailHttpRequest.this,
                            startupResponse.getSign_(), queryTabId, reqPageNum, maxValue), callback);
                }
            }).requestWithoutAuthorization();
        } else {
            FastLogUtils.iF(TAG, "sign is not empty");
            ExecutorHolder.getExecutor().execute(
                () -> requestWithSign(sign, queryTabId, reqPageNum, maxValue, callback));
        }
    }

    /**
     * These raw-typed static helpers are called from the anonymous callback; each one forwards to
     * requestAsync or createParamsMap on the given request.
     */
    public static void sendForDistStartupResponse(GetTabDetailHttpRequest request, Object params,
        ResultCallback2 callback) {
        request.requestAsync(params, callback);
    }

    public static void sendForStartupResponse(GetTabDetailHttpRequest request, Object params,
        ResultCallback2 callback) {
        request.requestAsync(params, callback);
    }

    public static Map buildRequestParams(GetTabDetailHttpRequest request,
        String sign, String queryTabId, int reqPageNum, int maxValue) {
        return request.createParamsMap(sign, queryTabId, reqPageNum, maxValue);
    }
}
