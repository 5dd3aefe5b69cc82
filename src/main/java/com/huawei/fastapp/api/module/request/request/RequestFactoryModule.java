/*
 * Turns a script call's option object into a prepared HTTP request task. request() lazily builds
 * one OkHttp client per module instance, then rejects the call through handleFail if the url is
 * missing or unparsable, the device is offline, or the domain is restricted. Otherwise it copies
 * url, upper-cased method, headers, timeout, body and response type into a JsRequest. That request
 * goes back inside a DynaTypeModuleFactory for RequestModuleTask, whose constructor takes the
 * JsRequest.
 */
package com.huawei.fastapp.api.module.request.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.HttpClientConfigurator;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.JsRequest;
import com.huawei.fastapp.NetworkInspectorInterceptor;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;

@Module(name = "system.requesttask", registerType = BatchMode.BATCH, globalRegistration = true)
public class RequestFactoryModule extends QAModule {

    private static final String KEY_METHOD = "method";
    private static final String KEY_URL = "url";
    private static final String KEY_HEADER = "header";
    private static final String KEY_DATA = "data";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_RESPONSE_TYPE = "responseType";
    private static final long DEFAULT_TIME_OUT = 10_000L;
    private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200L;
    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    private static final String TAG = "RequestFactoryModule";

    private OkHttpClient mClient;

    /**
     * Only a present "url" that java.net.URL accepts passes, so a string with no protocol part
     * fails through MalformedURLException; a null object also returns false.
     */
    private boolean checkInput(JSONObject object) {
        if (!(object == null || !object.containsKey("url"))) {
            String tempURL = object.getString("url");
            try {
                new URL(tempURL);
                return true;
            } catch (MalformedURLException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the raw value without conversion, so a string body and an object body are both
     * passed on as given; absent gives null.
     */
    private Object getData(JSONObject object) {
        if (!object.containsKey("data")) {
            return null;
        }
        return object.get("data");
    }

    /**
     * A header value that fastjson cannot convert to an object is logged and treated like a
     * missing one, so both cases yield null.
     */
    private JSONObject getHeaders(JSONObject object) {
        JSONObject header = null;
        try {
            header = object.getJSONObject("header");
        } catch (JSONException e) {
            FastLogUtils.wF(TAG, "can not obtain head argument, can not be case to json object");
        }
        return header;
    }

    /**
     * Locale.US keeps upper-casing independent of the device locale, so "post" always becomes
     * "POST"; an absent key means GET.
     */
    private String getMethod(JSONObject object) {
        if (!object.containsKey("method")) {
            return "GET";
        }
        return object.getString("method").toUpperCase(Locale.US);
    }

    private String getResponseType(JSONObject object) {
        if (!object.containsKey("responseType")) {
            return "text";
        }
        return object.getString("responseType");
    }

    /**
     * For example, "timeout": 5000 gives 5000, while 150 or 0 gives 10000, as does a value that
     * fails conversion.
     */
    private long getTimeout(JSONObject object) {
        long timeout = DEFAULT_TIME_OUT;
        if (!object.containsKey("timeout")) {
            return timeout;
        }
        try {
            timeout = object.getLongValue("timeout");
        } catch (JSONException e) {
            timeout = DEFAULT_TIME_OUT;
        }
        // values at or below the minimum fall back to the default
        return timeout > DEFAULT_TIME_OUT_MIN_LIMIT ? timeout : DEFAULT_TIME_OUT;
    }

    private String getUrl(JSONObject object) {
        return object.getString("url");
    }

    /**
     * newBuilder() derives from the shared client, so this client reuses its base settings before
     * the configurator adjusts it for the current instance, or with null when the instance is not
     * a FastSDKInstance. The inspector interceptor is added only when it reports itself available.
     */
    private void initOkHttpClient() {
        OkHttpClient.Builder builder = HttpClientManager.getInstance().getClient().newBuilder();
        builder = (mQASDKInstance instanceof FastSDKInstance) ?
                HttpClientConfigurator.getInstance().configure(builder, (FastSDKInstance) mQASDKInstance) :
                HttpClientConfigurator.getInstance().configure(builder, null);
        if (NetworkInspectorInterceptor.isInspectorAvailable()) {
            builder.addNetworkInterceptor(new NetworkInspectorInterceptor());
        }
        mClient = builder.build();
    }

    /**
     * With no callback the failure can only be logged.
     */
    public void handleFail(JSCallback callback, int errorCode, String msg) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("errMsg", msg);
            callback.invoke(Result.builder().fail(map, errorCode));
        } else {
            FastLogUtils.wF(TAG, "Send request failed. code = " + errorCode + "  |  msg = " + msg);
        }
    }

    /**
     * Runs off the UI thread; the first call builds mClient and later calls reuse it.
     */
    @JSMethod(uiThread = false, target = "system.requesttask", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory<RequestModuleTask> request(JSONObject object, JSCallback callback) {
        if (mClient == null) {
            initOkHttpClient();
        }
        // Each rejection reports through the callback and returns null, so no task is created.
        if (!checkInput(object)) {
            FastLogUtils.eF(TAG, "request err, the params must contain a url.");
            handleFail(callback, 202, "ERR_INVALID_REQUEST");
            return null;
        } else if (!DeviceInfoUtil3.isNetworkAvailable(mQASDKInstance.getContext())) {
            FastLogUtils.eF(TAG, "request err, you should connect to network.");
            handleFail(callback, 203, "Network not available!");
            return null;
        }

        String temptURL = getUrl(object);
        if (domainRestrictHelper.isUrlRestricted(temptURL, 1)) {
            FastLogUtils.iF(TAG, "requestFactory url is not supported: " + temptURL);
            handleFail(callback, 202, "url is not supported.");
            return null;
        }

        // The field names of JsRequest do not match their content: target holds the method, params
        // the headers, timestamp the timeout in milliseconds, payload the body and tag the
        // response type.
        JsRequest bean = new JsRequest(mQASDKInstance, mClient, callback);

        bean.source = temptURL;
        bean.target = getMethod(object);
        bean.params = getHeaders(object);
        bean.timestamp = getTimeout(object);
        bean.payload = getData(object);
        bean.tag = getResponseType(object);

        // The single-element array is the constructor argument for RequestModuleTask, so building
        // the task also sends the request.
        return new DynaTypeModuleFactory<RequestModuleTask>(
                RequestModuleTask.class,
                new Object[]{bean},
                true,
                false);
    }

}
