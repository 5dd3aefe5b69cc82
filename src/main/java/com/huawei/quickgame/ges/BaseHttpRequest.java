/*
 * Runs the request lifecycle that concrete requests plug into. async records the start time and
 * callback, and prepare builds an HTTP client with bounded timeouts and retries, a REST client
 * bound to getUrl, and the subclass call, which is then enqueued. Transport failures and non-OK
 * statuses go to onHttpError, while OK responses go to parseResponseBody, which is expected to end
 * in onSuccess or onFail. Each outcome queues the caller's callback on the background executor and
 * reports a timing event. Start time, callback and call are per-instance fields, so one instance
 * serves one request at a time.
 */
package com.huawei.quickgame.ges;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.BackgroundExecutor;
import com.huawei.fastapp.DeviceInfoUtil2;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.IoUtils;
import com.huawei.fastapp.MethodTimeEvent;
import com.huawei.fastapp.OperReporter;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.quickmodule.utils.DeviceInfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpKit网络接口请求抽象类，子类实现 parseResponseBody 和 buildCall 方法后，即可直接调用 async 方法进行请求
 *
 */
public abstract class BaseHttpRequest<P, T> {
    private static final String TAG = "BaseHttpRequest";

    /**
     * Status passed to onHttpError when the enqueued call fails without any response, as opposed
     * to a real HTTP status.
     */
    public static final int HTTP_UNREACHABLE = 8001;

    /**
     * rtnCode meaning success: onSuccess reports it, and subclasses compare the server's rtnCode
     * against it.
     */
    protected static final int RESP_SUC = 0;

    /**
     * Default retry count, used when retryTimes() returns a negative value.
     */
    private static final int RETRY_TIMES = 3;

    /**
     * Connection timeout in milliseconds, also used when connectionTimeout() returns zero or less.
     */
    private static final int TIMEOUT_CONN = 10_000;

    /**
     * Read timeout in milliseconds; unlike the connection timeout it has no override hook.
     */
    private static final int TIMEOUT_READ = 10_000;

    protected Context mContext;

    /**
     * Rebuilt by every prepare before buildCall runs, so subclasses can use it inside buildCall.
     */
    protected RestClient mRestClient;

    /**
     * Call for the current request, replaced by each async.
     */
    private Submit<ResponseBody> mCall;

    /**
     * Callback of the latest async; when null, outcomes are only reported.
     */
    private RequestCallback<T> mCallback;

    /**
     * Set at the start of async and passed to every timing report; a second async on the same
     * instance replaces it.
     */
    private long mStartTime;

    /**
     * 服务器返回的请求结果。
     */
    public interface RequestCallback<T> {
        /**
         * 服务器返回成功
         *
         * @param data response data parse to object
         */
        void onSuccess(T data);

        /**
         * 服务器正常返回error，例如rtnCode不是0
         */
        void onFail(int rtnCode, String message);

        /**
         * 请求服务器失败，例如超时，404，http error
         */
        void onHttpError(int httpCode, @Nullable Throwable e);
    }

    /**
     * Two-outcome callback without the HTTP error branch, used for results such as the
     * authorization lookup in data detail requests.
     */
    public interface SimpleRequestCallback<T> {
        /**
         * 服务器返回成功
         *
         * @param data response data parse to object
         */
        void onSuccess(T data);

        /**
         * 服务器正常返回error，例如rtnCode不是0
         */
        void onFail(int rtnCode, String message);
    }

    /**
     * Stores the context only; no client is built until async.
     */
    public BaseHttpRequest(Context context) {
        mContext = context;
    }

    /**
     * 接口连接超时时间（毫秒）。
     *
     * <p>子类可以按需覆写该方法，默认此处会返回 {@link BaseHttpRequest#TIMEOUT_CONN}</p>
     */
    public int connectionTimeout() {
        return TIMEOUT_CONN;
    }

    /**
     * 服务国家码。
     *
     * <p>子类可以按需覆写该方法，默认为空字符串""</p>
     */
    public String serviceCountry() {
        return "";
    }

    /**
     * 接口连接失败时的重试次数。
     * 0表示不重试，负数表示使用 {@link BaseHttpRequest#RETRY_TIMES}
     *
     * 子类可以按需覆写该方法，默认此处会返回 {@link BaseHttpRequest#RETRY_TIMES}
     */
    public int retryTimes() {
        return RETRY_TIMES;
    }

    /**
     * @return http method name
     */
    public abstract String getMethod();

    /**
     * @return http method url
     */
    public abstract String getUrl();

    /**
     * 解析response body
     *
     * @param response http response
     */
    public abstract void parseResponseBody(Response<ResponseBody> response);

    /**
     * 构建 http request call。
     *
     * @param body http request 参数
     * @return http request call
     */
    public abstract Submit<ResponseBody> buildCall(P body);

    /**
     * 添加 user agent 到 headers
     *
     * @param headers headers
     */
    public static void addUserAgent(Map<String, String> headers) {
        headers.put("User-Agent", GrsUrlManager.getUserAgent());
    }

    /**
     * 构造 {@link HttpClient}
     *
     * @param context context
     * @return HttpClient
     */
    private HttpClient buildHttpClient(Context context) {
        // 初始化grs unit
        GrsUrlManager.initWithCountry(context, serviceCountry());
        // The GRS initialisation above runs before buildRestClient calls getUrl, so URL lookups
        // come after it.
        int connectTimeout = connectionTimeout();
        // Example: an override returning 0 or -5 falls back to 10000 ms, while 3000 is used as is.
        if (connectTimeout <= 0) {
            connectTimeout = TIMEOUT_CONN;
        }
        int retryTimes = retryTimes();
        // Zero is kept and means no retry; only negatives fall back, so -1 becomes 3.
        if (retryTimes < 0) {
            retryTimes = RETRY_TIMES;
        }
        HttpClient.Builder builder = new HttpClient.Builder()
                .connectTimeout(connectTimeout)
                .readTimeout(TIMEOUT_READ)
                .retryTimeOnConnectionFailure(retryTimes);
        return builder.build();
    }

    /**
     * 构造 {@link RestClient}
     *
     * @param httpClient http client
     * @return RestClient
     */
    private RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder builder = new RestClient.Builder();
        String url = getUrl();
        // With an empty URL no baseUrl is set; otherwise the same settings are used with the URL
        // as base, both validating eagerly and delivering on the callback executor.
        if (TextUtils.isEmpty(url)) {
            return builder.validateEagerly(true)
                    .httpClient(httpClient)
                    .callbackExecutor(BackgroundExecutor.getCallbackExecutor())
                    .build();
        }
        return builder.validateEagerly(true)
                .httpClient(httpClient)
                .baseUrl(url)
                .callbackExecutor(BackgroundExecutor.getCallbackExecutor())
                .build();
    }

    /**
     * 获取不会变化的请求参数
     *
     * @return Map<String, String>
     */
    public Map<String, String> getCommonRequestParam() {
        // A fresh map is built on every call, reading each value at that moment.
        Map<String, String> params = new HashMap<>();
        HwDeviceIdEx.UniqueId uniqueId = DeviceInfoUtil.getUniqueId(mContext);
        // 设备标识相关
        params.put("deviceId", uniqueId.id);
        params.put("deviceIdType", String.valueOf(uniqueId.type));
        // 包名
        params.put("clientPackage", mContext.getPackageName());
        // 服务国家码
        params.put("serviceCountry", AgreementStateManager.getInstance().getServiceCountry());
        // 语言
        params.put("locale", DeviceInfoUtil2.getLocale(mContext));
        // 服务类别
        params.put("serviceType", String.valueOf(ServiceTypeUtils.getServiceType(mContext)));
        return params;
    }

    /**
     * 初始化 NetworkKit
     *
     * @param context context
     */
    public static void initNetworkKit(Context context) {
        // If the put fails, the object stays empty and NetworkKit is still initialised with "{}"
        // as options.
        JSONObject object = new JSONObject();
        try {
            // 关闭 core_switch_ai
            object.put("core_switch_ai", false);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "NetworkKit init JSONException");
        }
        // The initialisation result is only logged; nothing here waits for it or stores it.
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean result) {
                FastLogUtils.iF(TAG, "NetworkKit init result" + result);
            }
        }, object.toString());
    }

    /**
     * request准备，创建REST客户端。
     *
     * @param body request参数
     */
    private void prepare(P body) {
        // build http client
        HttpClient httpClient = buildHttpClient(mContext);
        // build rest client
        mRestClient = buildRestClient(httpClient);
        // build call
        mCall = buildCall(body);
    }

    /**
     * 异步耗时网络操作。
     *
     * @param body http request 参数
     * @param callback 服务器返回的请求结果
     */
    public void async(P body, final @Nullable RequestCallback<T> callback) {
        // The start time is taken before prepare, so a failed prepare still reports its elapsed
        // time.
        mStartTime = System.currentTimeMillis();
        mCallback = callback;
        try {
            // Any exception while building the clients or the call, including from a subclass
            // getUrl or buildCall, ends the request with status -1, and the call is never
            // enqueued.
            prepare(body);
        } catch (Exception e) {
            onHttpError(-1, e);
            FastLogUtils.wF(TAG, "prepare failed method:" + getMethod() + " " + e.getMessage(), e);
            return;
        }
        // Exactly one branch below runs per call, on the callback executor set in buildRestClient.
        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> call, Throwable t) {
                onHttpError(HTTP_UNREACHABLE, t);
            }

            @Override
            public void onResponse(Submit<ResponseBody> call, Response<ResponseBody> response) {
                // OK responses leave reading the body to parseResponseBody; others close the body
                // here and report the status, e.g. a 404 reaches onHttpError(404, null).
                if (response.isOK()) {
                    parseResponseBody(response);
                } else {
                    FastLogUtils.wF(TAG, "http request onResponse fail method:" + getMethod() + ", code:" + response.getCode());
                    IoUtils.closeQuietly(response.getBody());
                    onHttpError(response.getCode(), null);
                }
            }
        });
    }

    public void cb(Runnable runnable) {
        // Caller callbacks run on the general background executor, apart from the thread that
        // delivered the response.
        Executor executor = BackgroundExecutor.getExecutor();
        executor.execute(runnable);
    }

    /**
     * http请求成功回调
     *
     * @param data http response 数据
     */
    public void onSuccess(final T data) {
        // The callback is only queued, so the report below runs on the current thread without
        // waiting for it.
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(data);
                }
            });
        }
        // Success is always reported as status 200 with rtnCode 0.
        reportMethodTimeBI(200, RESP_SUC, "success", mStartTime);
    }

    /**
     * 请求异常回调（接口调通,rtncode非0等）
     *
     * @param rtnCode error码
     * @param errMsg error描述
     */
    public void onFail(final int httpCode, final int rtnCode, String errMsg) {
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFail(rtnCode, errMsg);
                }
            });
        }
        // httpCode is only used for the report; the callback receives rtnCode and message.
        reportMethodTimeBI(httpCode, rtnCode, errMsg, mStartTime);
    }

    /**
     * http错误回调（接口调不通）
     *
     * @param httpCode http error 码
     */
    public void onHttpError(final int httpCode, final @Nullable Throwable throwable) {
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onHttpError(httpCode, throwable);
                }
            });
        }
        // Reported with rtnCode -1 and the throwable's message, or "http error" when there is
        // none, as for a non-OK status.
        reportMethodTimeBI(httpCode, -1, throwable != null ? throwable.getMessage() : "http error", mStartTime);
    }

    /**
     * http请求时间性能结构
     */
    public void reportMethodTimeBI(int httpCode, int rtnCode, String errMsg, long startTime) {
        // 上报 perf
        MethodTimeEvent event = new MethodTimeEvent();
        event.setHttpCode(httpCode);
        event.setRtnCode(rtnCode);
        event.setErrMsg(errMsg);
        // Without an OperReporter the event is dropped after logging; callbacks are unaffected.
        OperReporter operReport = AppEnvironment.getInstance().getOperReporter();
        if (operReport == null) {
            FastLogUtils.eF(TAG, "reportMethodTimeBI operReport null");
            return;
        }
        // The method name and getUrl() are evaluated again at report time.
        operReport.onComplete(mContext, getMethod(), getUrl(), startTime, event);
    }

    public String string(ResponseBody body) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8; a read failure propagates as
        // IOException.
        String content = new String(body.bytes(), StandardCharsets.UTF_8);
        return content;
    }

    /**
     * 对 map 的 value 进行 URL 编码
     *
     * @param headerMap map
     * @return headerMap
     */
    public static Map<String, String> encode(Map<String, String> headerMap) {
        // Null and empty maps are returned as given.
        if (headerMap == null || headerMap.isEmpty()) {
            return headerMap;
        }
        // The loop runs over a copy, so the argument map can be written during iteration.
        Map<String, String> tempMap = new HashMap<>(headerMap.size());
        tempMap.putAll(headerMap);
        for (Map.Entry<String, String> entry : tempMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Null or empty values, and values whose encoding fails, become ""; e.g. "a b&c"
            // becomes "a+b%26c".
            String encodeValue = "";
            try {
                if (!TextUtils.isEmpty(value)) {
                    encodeValue = URLEncoder.encode(value, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                // 编码失败时使用空字符串
            }
            // Entries with an empty key keep their original value; the others are replaced in the
            // argument map, which is also the return value.
            if (!TextUtils.isEmpty(key)) {
                headerMap.put(key, encodeValue);
            }
        }
        return headerMap;
    }
}
