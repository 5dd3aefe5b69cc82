/*
 * Sends site requests for a given action path to the site REST service and reports the parsed
 * result to a RestApiCallBack. searchSites and addSiteData note whether the caller is on the main
 * thread, build the URL on a ThreadUtil worker, and enqueue the request with OkHttp. The response
 * body is parsed into a RestApiResponse tagged with the action. notifyCallBack then hops back to
 * the UI thread if the caller started there, and dispatchCallBack picks onSuccess or onFailure
 * from the return code.
 */
package com.huawei.ascf.api.location.restapi;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.hms.maps.MapClientIdentify;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SiteManager {
    private static final String logTag = "SiteManager";
    /**
     * Used only as the monitor for lazy creation in getInstance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Volatile so the double-checked locking never publishes a partly built instance.
     */
    private static volatile SiteManager instance;

    private SiteManager() {
    }

    static String getTag() {
        return logTag;
    }

    public static SiteManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new SiteManager();
                }
            }
        }
        return instance;
    }

    /**
     * A transport failure, an empty body and a body that does not parse all reach notifyCallBack
     * with null, and dispatchCallBack turns that into onFailure.
     */
    private void sendSearchRequest(String url, RestApiRequest restApiRequest, RestApiCallBack restApiCallBack, boolean isMainThread, String type) {
        Request request = OkHttpUtil.buildJsonRequest(url, restApiRequest);
        AscfTrace.d(logTag, "requestRestApiSearch requestStr = " + JsonUtil.toJsonStr(restApiRequest));
        OkHttpUtil.enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AscfTrace.e(getTag(), "requestRestApiSearch error", e);
                notifyCallBack(restApiCallBack, null, isMainThread);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read whatever the HTTP status, and success is decided later from
                // returnCode alone.
                String responseStr = response.body().string();
                AscfTrace.d(getTag(), "requestRestApiSearch success responseStr = " + responseStr);
                if (!TextUtils.isEmpty(responseStr)) {
                    RestApiResponse responseBean = JsonUtil.parseJsonSafe(responseStr, RestApiResponse.class, null);
                    if (responseBean != null) {
                        // Tags the response with the action path so the callback can tell which
                        // endpoint answered.
                        responseBean.setRestApiType(type);
                    }
                    notifyCallBack(restApiCallBack, responseBean, isMainThread);
                    return;
                }
                notifyCallBack(restApiCallBack, null, isMainThread);
            }
        });
    }

    private void deliverCallBack(RestApiCallBack callback, RestApiResponse restApiResponse) {
        dispatchCallBack(callback, restApiResponse);
    }

    // Results go back to the main thread when the request was started from it.
    private void notifyCallBack(RestApiCallBack restApiCallback, RestApiResponse siteFromJson, boolean runMainThread) {
        if (runMainThread) {
            ThreadUtil.runOnUiThread(() -> deliverCallBack(restApiCallback, siteFromJson));
        } else {
            // Otherwise the callback runs on the thread that produced the result, which is an
            // OkHttp or ThreadUtil worker.
            dispatchCallBack(restApiCallback, siteFromJson);
        }
    }

    /**
     * A null callback is rejected up front because dispatchCallBack calls it unconditionally.
     */
    public void searchSites(RestApiRequest request, RestApiCallBack callback, String action) {
        if (callback == null) {
            AscfTrace.e(logTag, "restApiCallBack is null ");
            return;
        }
        // The thread check must run here on the caller's thread. Inside the worker it would always
        // be false, and a main-thread caller would then get its callback on a background thread.
        boolean runOnMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        ThreadUtil.execute(() -> startRestApiRequest(action, callback, runOnMainThread, request));
    }

    /**
     * Follows the same flow as searchSites; only the log text differs, and the action decides
     * which endpoint is called.
     */
    public void addSiteData(RestApiRequest request, RestApiCallBack callback, String action) {
        if (callback == null) {
            AscfTrace.e(logTag, "addSiteDataCallback is null ");
            return;
        }
        boolean runOnMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        ThreadUtil.execute(() -> addSiteDataRequest(action, callback, runOnMainThread, request));
    }

    private void startRestApiRequest(String action, RestApiCallBack callback, boolean runMainThread, RestApiRequest request) {
        String url = getSiteRequestUrl(action);
        if (TextUtils.isEmpty(url)) {
            AscfTrace.e(logTag, "startRestApiRequest failed: url is empty");
            notifyCallBack(callback, null, runMainThread);
            return;
        }
        sendSearchRequest(url, request, callback, runMainThread, action);
    }

    private void addSiteDataRequest(String action, RestApiCallBack callback, boolean runMainThread, RestApiRequest request) {
        String url = getSiteRequestUrl(action);
        if (TextUtils.isEmpty(url)) {
            AscfTrace.e(logTag, "addSiteDataRequest failed: url is empty");
            notifyCallBack(callback, null, runMainThread);
            return;
        }
        sendSearchRequest(url, request, callback, runMainThread, action);
    }

    // Return codes "0" and "010004" are both delivered as a successful response.
    private void dispatchCallBack(RestApiCallBack restApiCallback, RestApiResponse responseBean) {
        // A null response or any other code fails: for example, returnCode "010005" or a parse
        // failure calls onFailure.
        if (responseBean == null || !("0".equals(responseBean.getReturnCode()) || "010004".equals(responseBean.getReturnCode()))) {
            AscfTrace.e(logTag, "restApiCallBack failed. response code = " + (responseBean != null ? responseBean.getReturnCode() : "null"));
            restApiCallback.onFailure();
            return;
        }
        restApiCallback.onSuccess(responseBean);
    }

    /**
     * Returns root + action + "?key=" + encoded key. The action is appended directly, so it must
     * carry its own leading separator. Returns "" when the root or the key is empty.
     */
    private static String getSiteRequestUrl(String action) {
        String sRootUrl = DomainAddressHelper.getSiteRestAddress();
        if (TextUtils.isEmpty(sRootUrl)) {
            AscfTrace.e(logTag, "getSiteRequestUrl siteServer is empty.");
            return "";
        }
        String key = "";
        try {
            // Encoding keeps characters such as + and / in the key intact inside the query string.
            // An encoding failure leaves the key empty, which makes the method return "".
            key = URLEncoder.encode(MapClientIdentify.getApiKey(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AscfTrace.e(logTag, "getSiteRequestUrl encode fail.");
        }
        if (TextUtils.isEmpty(key)) {
            AscfTrace.e(logTag, "getSiteRequestUrl apiKey is empty.");
            return "";
        }
        return sRootUrl + action + "?key=" + key;
    }
}
