/*
 * Base for HMS network-kit requests with typed parameters P and results T. A subclass supplies the
 * base URL, builds the Submit from the RestClient that prepareRequest has just created, and parses
 * an OK response. prepareRequest always runs in this order: HttpClient, then RestClient, then
 * Submit. The client is either the shared lazily built instance or a copy of it with a different
 * connect timeout and retry count. requestAsync enqueues the submit and routes its outcome to
 * onSuccess2, onFail2 or onHttpError2; each of these posts the stored callback to the background
 * executor and calls reportResult at once. callback, submit, restClient and startTime are
 * per-instance state that each request overwrites.
 */
package com.huawei.fastapp.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.HttpParamEncoder;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 请求接口的统一封装。
 *
 * @param <P> 请求参数
 * @param <T> 请求结果
 */
public abstract class BaseHttpRequest<P, T> {
    public static final String LOG_TAG = "BaseHttpRequest";

    public static final int RESULT_SUCCESS = 0;
    /**
     * Also passed as the httpCode when preparing an async request fails, and always as reqResult
     * from onHttpError2.
     */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * 请求被取消
     */
    public static final int ERROR_CANCELLED = -2;
    /**
     * 请求前的错误
     */
    public static final int ERROR_PREPARE = 8000;
    /**
     * 请求失败的错误
     */
    public static final int ERROR_FAILURE = 8001;
    /**
     * 网络超时的错误
     */
    public static final int ERROR_TIMEOUT = 8002;

    /**
     * 请求提交错误
     */
    public static final int ERROR_SUBMIT = 8003;
    /**
     * http error(!200)
     */
    public static final int ERROR_HTTP = 8004;

    /**
     * Milliseconds, so the connect and read timeouts are 10 seconds each.
     */
    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final int STATUS_FLAG_ONE = 0x01;
    public static final int RESULT_FLAG_ONE = 0x01;

    /**
     * onFail carries an error code taken from the response body; onHttpError carries an HTTP
     * status or one of the error constants plus an optional cause; all three are run on the
     * background executor.
     */
    public interface ResultCallback2<T> {
        void onSuccess(T result);

        void onFail(int errCode, String errMsg);

        void onHttpError(int errCode, @Nullable Throwable e);
    }

    /**
     * No-op callback for callers that must pass one but ignore the outcome.
     */
    public static class EmptyResultCallback<T> implements BaseHttpRequest.ResultCallback2<T> {

        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFail(int errCode, String errMsg) {
        }

        @Override
        public void onHttpError(int errCode, @Nullable Throwable e) {
        }
    }

    /**
     * Volatile so that the double-checked locking in getSharedHttpClient publishes a fully built
     * client to other threads.
     */
    public static volatile HttpClient sharedHttpClient;

    /**
     * Set by requestAsync; when null, outcomes go only to reportResult.
     */
    @Nullable
    public ResultCallback2<T> callback;

    public RestClient restClient;

    /**
     * Replaced by every prepareRequest and set to null by cancelRequest.
     */
    public Submit<ResponseBody> submit;

    public Context context;

    /**
     * Initialize by host context.
     *
     * @param context host context.include activity and application.
     */
    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * get request API name.
     *
     * @return API name
     */
    public abstract String getApiName();

    /**
     * build submit.
     *
     * @param param request param
     * @return submit
     */
    public abstract Submit<ResponseBody> createSubmit(P param);

    /**
     * get request base url.
     *
     * @return request base url
     */
    public abstract String getBaseUrl();

    /**
     * handle a successful response.
     *
     * @param response http response
     */
    public abstract void onResponseBody(Response<ResponseBody> response);

    /**
     * Report request result.
     *
     * @param reqResult 请求结果，如果是0.成功，请参考基类的相关定义。
     */
    public abstract void reportResult(int httpCode, int reqResult, String errMessage, long responseTime);

    /**
     * 返回请求接口的连接超时时间。
     *
     * @return 单位毫秒。如果不大于0，使用默认值
     */
    public int getConnectTimeout() {
        // Values of zero or less are replaced by the default in buildHttpClient.
        return DEFAULT_CONNECT_TIMEOUT;
    }

    /**
     * Static forwarders that the anonymous callback in requestAsync calls with
     * BaseHttpRequest.this.
     */
    public static void logRequestMetrics(BaseHttpRequest req) {
        req.logQuicMetrics();
    }

    public static void handleFailure(BaseHttpRequest req, Submit<ResponseBody> submit) {
        req.checkDnsMetrics(submit);
    }

    public static BaseHttpRequest.ResultCallback2 getCallback(BaseHttpRequest req) {
        return req.callback;
    }

    /**
     * Replaces any User-Agent entry that is already in the map.
     */
    public static void addUserAgent(Map<String, String> heads) {
        heads.put("User-Agent", GrsUrlManager.getUserAgent());
    }

    public static Map<String, String> signParams(Map<String, String> param) {
        return HttpParamEncoder.encodeValues(param);
    }

    /**
     * The first null check skips locking once the client exists, and the second check under the
     * lock stops two threads from both building it; the QUIC setting and the debug body logging
     * are read only at that first build.
     */
    public static HttpClient getSharedHttpClient() {
        if (sharedHttpClient == null) {
            synchronized (BaseHttpRequest.class) {
                if (sharedHttpClient == null) {
                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                    if (QAEnvironment.isApkDebugable()) {
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                    }
                    sharedHttpClient = new HttpClient.Builder()
                            .addNetworkInterceptor(loggingInterceptor)
                            .enableQuic(FastAppConfigHolder.INSTANCE.isQuicEnabled())
                            .connectTimeout(DEFAULT_CONNECT_TIMEOUT)
                            .readTimeout(DEFAULT_READ_TIMEOUT)
                            .retryTimeOnConnectionFailure(DEFAULT_RETRY_COUNT)
                            .build();
                }
            }
        }
        return sharedHttpClient;
    }

    /**
     * Blocking variant that sets no callback and no startTime and reports nothing; it returns the
     * body only for an OK response, and the caller must close it; otherwise it returns null.
     */
    public ResponseBody executeSync(P param) {
        try {
            prepareRequest(param);
        } catch (Exception e) {
            FastLogUtils.wF(LOG_TAG, "prepare failed:" + e.getMessage());
            return null;
        }
        Response<ResponseBody> response = null;
        try {
            // Runs the request on the calling thread; an IOException leaves response null and
            // triggers the DNS metrics check.
            response = submit.execute();
        } catch (IOException e) {
            FastLogUtils.wF(LOG_TAG, "sync request IOException:" + e.getMessage());
            checkDnsMetrics(submit);
        }
        if (response != null && response.isOK()) {
            return response.getBody();
        }
        if (response != null) {
            // A non-OK body is closed here so its connection is released before null is returned.
            IoUtils.closeQuietly(response.getBody());
        }
        return null;
    }

    /**
     * startTime is taken before preparing so that reportResult gets it even on a prepare failure,
     * which is reported with ERROR_UNKNOWN as the HTTP code and stops before anything is enqueued.
     */
    public void requestAsync(P param, @Nullable final ResultCallback2<T> callBack) {
        startTime = System.currentTimeMillis();
        callback = callBack;
        try {
            prepareRequest(param);
        } catch (Exception e) {
            onHttpError2(ERROR_UNKNOWN, e);
            FastLogUtils.wF(LOG_TAG, "prepare failed:" + e.getMessage(), e);
            return;
        }
        submit.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> call, Throwable throwable) {
                // Reports the failure first and then inspects DNS metrics, which may force the GRS
                // cache to expire.
                onHttpError2(ERROR_FAILURE, throwable);
                handleFailure(BaseHttpRequest.this, call);
            }

            @Override
            public void onResponse(Submit<ResponseBody> call, Response<ResponseBody> response) {
                logRequestMetrics(BaseHttpRequest.this);
                // On OK the subclass takes over the body and must end in onSuccess2 or onFail2;
                // otherwise the body is closed and the status code becomes the httpCode, for
                // example 404 reaches onHttpError with 404 and a null cause.
                if (response.isOK()) {
                    Map heads = response.getHeaders();
                    if (heads != null) {
                        FastLogUtils.iF(LOG_TAG, "x-traceId: " + heads.get("x-traceid"));
                    }
                    onResponseBody(response);
                } else {
                    IoUtils.closeQuietly(response.getBody());
                    onHttpError2(response.getCode(), null);
                }
            }
        });
    }

    /**
     * A timeout of 0 or less becomes 10000 and a negative retry count becomes 3, with 0 retries
     * allowed; if both equal the defaults the shared client itself is returned, while for example
     * 5000 ms gives a client rebuilt from the shared one's builder.
     */
    public HttpClient buildHttpClient(Context context) {
        int connTimeout = getConnectTimeout();
        if (connTimeout <= 0) {
            connTimeout = DEFAULT_CONNECT_TIMEOUT;
        }
        int retry = getRetryTimes();
        if (retry < 0) {
            retry = DEFAULT_RETRY_COUNT;
        }
        HttpClient client = getSharedHttpClient();
        if (connTimeout == DEFAULT_CONNECT_TIMEOUT && retry == DEFAULT_RETRY_COUNT) {
            return client;
        } else {
            return client.newBuilder()
                    .connectTimeout(connTimeout)
                    .retryTimeOnConnectionFailure(retry)
                    .build();
        }
    }

    /**
     * The two branches differ only in whether a base URL is set; an empty URL is never given to
     * the builder, and validateEagerly makes the builder check API interfaces when they are
     * created.
     */
    public final RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder builder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return builder.validateEagerly(true)
                    .httpClient(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(ExecutorHolder.getCallbackExecutor())
                    .build();
        } else {
            return builder.validateEagerly(true)
                    .httpClient(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl)
                    .callbackExecutor(ExecutorHolder.getCallbackExecutor())
                    .build();
        }
    }

    /**
     * cancel http request.
     */
    public void cancelRequest() {
        // Clearing the field after cancelling makes a second call a no-op; the callback field is
        // left as it is.
        if (submit != null) {
            submit.cancel();
            submit = null;
        }
    }

    /**
     * Reads the whole body into memory as UTF-8 and logs it in full at debug level.
     */
    public static String readBodyString(ResponseBody body) throws IOException {
        String bodyString = new String(body.bytes(), StandardCharsets.UTF_8);
        FastLogUtils.d(LOG_TAG, "<-- END HTTP " + bodyString);
        return bodyString;
    }

    public final void runInBackground(final Runnable runnable) {
        ExecutorHolder.getBackgroundExecutor().execute(runnable);
    }

    /**
     * Override to change retries; a negative value falls back to the default, and 0 is kept.
     */
    public int getRetryTimes() {
        return DEFAULT_RETRY_COUNT;
    }

    public String getFallbackBaseUrl() {
        return "";
    }

    /**
     * Logs only when both the finished-request info and its metrics are available.
     */
    public final void logQuicMetrics() {
        if (submit != null && submit.getRequestFinishedInfo() != null && submit.getRequestFinishedInfo().getMetrics() != null) {
            StringBuilder nbr = new StringBuilder();
            nbr.append("Method: ").append(getApiName()).append("logQuic type:")
                    .append(submit.getRequestFinishedInfo().getNetworkSdkType())
                    .append(" protocol:")
                    .append(submit.getRequestFinishedInfo().getMetrics().getProtocol());
            FastLogUtils.d(LOG_TAG, nbr.toString());
        }
    }

    /**
     * The callback runs later on the background executor, but reportResult runs right away on the
     * calling thread, even when no callback is set. The callback is read when onFail2 is called,
     * so the runnable uses that callback even if the field changes later.
     */
    public void onFail2(final int httpCode, final int errCode, final String errMessage) {
        final ResultCallback2<T> resultCallback = callback;
        if (resultCallback != null) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onFail(errCode, errMessage);
                }
            });
        }
        // startTime, the time in milliseconds recorded by requestAsync, is what reportResult
        // receives as responseTime.
        reportResult(httpCode, errCode, errMessage, startTime);
    }

    /**
     * reqResult is always ERROR_UNKNOWN here; when there is no throwable, as with a non-OK status,
     * the message is "http error".
     */
    public void onHttpError2(final int httpCode, @Nullable final Throwable throwable) {
        final ResultCallback2<T> resultCallback = callback;
        if (resultCallback != null) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onHttpError(httpCode, throwable);

                }
            });
        }
        reportResult(httpCode, ERROR_UNKNOWN, throwable != null ? throwable.getMessage() : "http error", startTime);
    }

    /**
     * Epoch milliseconds set by requestAsync; executeSync leaves it unchanged.
     */
    public long startTime;

    /**
     * Always reports 200 and RESULT_SUCCESS, whatever status the response had.
     */
    public void onSuccess2(final T result) {
        final ResultCallback2<T> resultCallback = callback;
        if (resultCallback != null) {
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(result);
                }
            });
        }
        // report success.
        reportResult(HttpURLConnection.HTTP_OK, RESULT_SUCCESS, "success", startTime);
    }

    /**
     * The order is required because createSubmit reads the restClient field assigned just before
     * it; any exception propagates to the caller, which handles it.
     */
    public final void prepareRequest(P param) {
        FastLogUtils.d(LOG_TAG, "--> req body:" + param);
        HttpClient client = buildHttpClient(context);
        restClient = buildRestClient(client);
        submit = createSubmit(param);
        // enable all-link delay analysis in the network metrics.
        JSONObject dnsConfig = new JSONObject();
        dnsConfig.put("enable_alllink_delay_analysis", true);
        NetworkKit.getInstance().setOptions(dnsConfig.toString());
    }

    /**
     * Forces the GRS client's cache to expire only when the failed call resolved through DNKeeper
     * or HttpDns (compared ignoring case); a missing submit, GRS client, finished info or metrics
     * is logged and skipped.
     */
    public final void checkDnsMetrics(Submit<ResponseBody> call) {
        if (call == null || GrsUrlManager.getGrsClient() == null) {
            FastLogUtils.eF(LOG_TAG, "requestFail : submit or grs client null");
            return;
        }
        RequestFinishedInfo requestFinishedInfo = call.getRequestFinishedInfo();
        if (requestFinishedInfo == null) {
            FastLogUtils.eF(LOG_TAG, "RequestFinishedInfo null");
            return;
        }
        RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
        if (metrics == null) {
            FastLogUtils.eF(LOG_TAG, "metrics null");
            return;
        }
        FastLogUtils.d(LOG_TAG, "DnsType : " + metrics.getDnsType());
        if (metrics.getDnsType().equalsIgnoreCase("DNKeeper") || metrics.getDnsType().equalsIgnoreCase("HttpDns")) {
            FastLogUtils.iF(LOG_TAG, "GrsClient : forceExpire :" + metrics.getDnsType());
            GrsUrlManager.getGrsClient().forceExpire();
        }
    }
}
