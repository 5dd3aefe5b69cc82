/*
 * Wraps a NetworkKit REST call in a request object. Subclasses supply the URL, the method and the
 * Submit call for a parameter P, and turn a successful response into a T. async stores the
 * callback, builds a new HttpClient and RestClient for each request, and queues the call.
 * Connection failures, non-OK status codes and setup exceptions go to onHttpError. Network
 * callbacks arrive on a shared thread pool, and each result is posted again to the main thread
 * through cb. mCall and mCallback live on the instance, so a second async call replaces the
 * callback of any request still in flight.
 */
package com.huawei.qgbase.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.hms.network.NetworkKit;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.qgbase.log.QGLog;
import com.huawei.qgbase.log.util.LogFileUtil;
import com.huawei.qgbase.util.DeviceUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpRequest<P, T> {

    /**
     * Sub-code given to onHttpError when the connection itself fails, as opposed to the server
     * answering with an error status.
     */
    public static final int HTTP_UNREACHABLE = 8001;
    protected static final int RESP_SUC = 0;
    private static final int IO_CORE_NUM = 3;
    private static final int IO_MAX_THREAD_NUM = 10;
    private static final String TAG = "BaseHttpRequest";
    private static final int TIMEOUT_CONN = 10 * 1000;
    private static final int TIMEOUT_READ = 10 * 1000;

    private static final int RETRY_TIMES = 3;

    /**
     * Every request shares this pool as its RestClient callback executor, so onResponse and
     * parseResponseBody run on these threads, not on the main thread. Because the
     * LinkedBlockingQueue has no bound, tasks wait in the queue once the three core threads are
     * busy, instead of starting extra threads. Idle threads above the core count time out after 10
     * seconds.
     */
    private static final ExecutorService IO_EXECUTOR_SERVICE = new ThreadPoolExecutor(IO_CORE_NUM, IO_MAX_THREAD_NUM, 10 * 1000, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory("[request]-"), new ThreadPoolExecutor.AbortPolicy());
    protected Context mContext;
    /**
     * State for one request, written by async. The queued network callback reads mCallback later,
     * when the response arrives.
     */
    private Submit<ResponseBody> mCall;
    private CallBack<T> mCallback;
    /**
     * Assigned in prepare before buildCall runs, so a subclass's buildCall can use it.
     */
    protected RestClient mRestClient;
    private long mStartTime; // 网络请求开始时间

    public BaseHttpRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Starts NetworkKit with an options JSON that sets core_switch_ai to false. If that put fails,
     * the options are an empty object. The init result is only logged, never returned.
     */
    public static void initNetworkKit(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("core_switch_ai", false);
        } catch (JSONException e) {
            QGLog.e(TAG, "NetworkKit init JSONException");
        }
        NetworkKit.init(context, new NetworkKit.Callback() {
            @Override
            public void onResult(boolean result) {
                QGLog.i(TAG, "NetworkKit init result" +  result);
            }}, json.toString());
    }

    /**
     * Uses the inherited AtomicLong as a counter, so threads are named prefix plus 0, 1, 2 and so
     * on. Each thread is forced to non-daemon and logs any uncaught throwable with its thread id.
     */
    public static class DefaultThreadFactory extends AtomicLong implements ThreadFactory {

        private static final long serialVersionUID = 1459979091685231825L;

        private final String       namePrefix;

        public DefaultThreadFactory(String namePrefix) {
            this.namePrefix = namePrefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setName(namePrefix + getAndIncrement());
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            t.setUncaughtExceptionHandler((thread, throwable) ->
                Log.e("HttpExecutor", "UncaughtException, thread: " + thread.getId() + " exception: " + throwable.getMessage()));
            return t;
        }
    }

    /**
     * Cleans up subclass overrides. A connection timeout of zero or less falls back to 10000 ms. A
     * negative retry count falls back to 3, but 0 is kept, so retryTimes() returning 0 passes 0 on
     * and -1 gives 3. The read timeout is always 10000 ms.
     */
    private HttpClient buildHttpClient(Context context) {
        int connectionTimeout = connectionTimeout();
        connectionTimeout = connectionTimeout > 0 ? connectionTimeout : TIMEOUT_CONN;
        int retryTimeOnConnectionFailure = retryTimes();
        retryTimeOnConnectionFailure = retryTimeOnConnectionFailure < 0 ? RETRY_TIMES : retryTimeOnConnectionFailure;
        return new HttpClient.Builder()
            .connectTimeout(connectionTimeout)
            .readTimeout(TIMEOUT_READ)
            .retryTimeOnConnectionFailure(retryTimeOnConnectionFailure)
            .build();
    }

    /**
     * An empty getUrl() leaves the base URL unset on the builder. Both branches otherwise set the
     * same eager validation, client and callback executor.
     */
    private RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder restClientBuilder = new RestClient.Builder();
        String baseUrl = getUrl();
        return TextUtils.isEmpty(baseUrl) ?
            restClientBuilder.validateEagerly(true).httpClient(httpClient).callbackExecutor(IO_EXECUTOR_SERVICE).build() :
            restClientBuilder.validateEagerly(true).httpClient(httpClient).baseUrl(baseUrl).callbackExecutor(IO_EXECUTOR_SERVICE).build();
    }

    /**
     * URL-encodes each value in UTF-8 and writes it back into the caller's map, which is also what
     * is returned. Looping over a copy lets the loop put into inputData without disturbing the
     * iteration. Null or empty values, and values whose encoding throws, become empty strings.
     * Entries with a null or empty key keep their old value. Example: {q: "a b"} becomes {q:
     * "a+b"}. Null or empty input is returned unchanged.
     */
    public static Map<String, String> encode(Map<String, String> inputData) {
        if (inputData == null || inputData.isEmpty()) {
            return inputData;
        }
        Map<String, String> map = new HashMap<>(inputData.size());
        map.putAll(inputData);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String enValue = "";
            try {
                enValue = TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                QGLog.w(TAG, "encode " + entry.getKey() + " failed.");
            }
            if (!TextUtils.isEmpty(key)) {
                inputData.put(key, enValue);
            }
        }
        return inputData;
    }

    /**
     * Runs on the caller's thread. async catches any exception thrown while building the clients
     * or by buildCall.
     */
    private void prepare(P p) {
        QGLog.d("HttpLogging", "--> req method:" + getMethod() + ", url:" + getUrl() + ", body:" + p);
        mRestClient = buildRestClient(buildHttpClient(mContext));
        mCall = buildCall(p);
    }

    /**
     * Stores the callback before prepare so that setup exceptions still reach it, as onHttpError
     * with sub-code -1; the method then returns without queuing anything. Otherwise async returns
     * as soon as the call is queued.
     */
    public void async(P p, @Nullable CallBack<T> callBack) {
        mStartTime = System.currentTimeMillis();
        mCallback = callBack;
        try {
            prepare(p);
        } catch (Exception e) {
            onHttpError(-1, e);
            return;
        }

        mCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> submit, Throwable throwable) { // 网络连接 "失败"
                onHttpError(HTTP_UNREACHABLE, throwable);
            }

            @Override
            public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) { // 收到网络响应
                // On OK the subclass gets the response with its body still open. A non-OK body is
                // closed here because nothing else receives it.
                if (response.isOK()) {
                    parseResponseBody(response);
                } else {
                    LogFileUtil.close(response.getBody());
                    // The HTTP status code becomes the sub-code, and no throwable is passed.
                    onHttpError(response.getCode(), null);
                }
            }
        });
    }

    public abstract Submit<ResponseBody> buildCall(P p);

    /**
     * Posts instead of running directly. Callbacks therefore always run on the main thread, and
     * later, even when cb is called from the main thread.
     */
    public void cb(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }


    public int connectionTimeout() {
        return TIMEOUT_CONN;
    }

    /**
     * Builds a new map on each call with the device id and its type, package name, version code
     * and locale, so a caller can add to it without affecting other requests.
     */
    public Map<String, String> getCommonRequestParam() {
        Map<String, String> commonRequestParam = new HashMap<>();
        HwDeviceIdEx.UniqueId id = DeviceUtils.getUniqueId(mContext);
        commonRequestParam.put("deviceId", id.id);
        commonRequestParam.put("deviceIdType", String.valueOf(id.type));
        commonRequestParam.put("clientPackage", mContext.getPackageName());
        commonRequestParam.put("clientVersionCode", String.valueOf(DeviceUtils.getVersionCode(mContext)));
        commonRequestParam.put("locale", DeviceUtils.getLanguage(mContext));
        return commonRequestParam;
    }

    public abstract String getMethod();
    public abstract String getUrl();

    /**
     * Like onHttpError and onSuccess, this does nothing when async was given a null callback.
     * Otherwise it delivers on the main thread through cb.
     */
    public void onFail(int subCode, final int code, final String msg) {
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFail(code, msg);
                }
            });
        }
    }

    public void onHttpError(final int subCode, @Nullable final Throwable e) {
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onHttpError(subCode, e);
                }
            });
        }
    }

    public void onSuccess(final T t) {
        if (mCallback != null) {
            cb(new Runnable() {
                @Override
                public void run() {
                    mCallback.onSuccess(t);
                }
            });
        }
    }

    public abstract void parseResponseBody(final Response<ResponseBody> response);

    public int retryTimes() {
        return RETRY_TIMES;
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8, whatever charset the server
     * declared.
     */
    public String string(ResponseBody body) throws IOException {
        return new String(body.bytes(), StandardCharsets.UTF_8);
    }

    /**
     * Supplied to async. onHttpError covers transport failures, non-OK status codes and setup
     * errors (sub-code -1). onFail and onSuccess are delivered when the BaseHttpRequest methods of
     * the same names are called.
     */
    public interface CallBack<T> {
        void onFail(final int code, final String msg);

        void onHttpError(final int subCode, @Nullable final Throwable e);

        void onSuccess(final T t);
    }
}
