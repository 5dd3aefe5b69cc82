package com.huawei.fastapp.app.search.content.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.RequestInterceptor;
import com.huawei.fastapp.utils.HttpLoggingInterceptor;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.hms.framework.network.restclient.dnkeeper.DefaultDNKeeper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for content search HTTP requests.
 */
public abstract class ContentSearchHttpRequest<P, T> {
    private static final String TAG = ContentSearchHttpRequest.class.getSimpleName();

    public final static int ERROR_UNKNOWN = -1;

    public static final int SUCCESS = 1;

    public static final int ERROR_NETWORK = 8000;
    /**
     * Request failed
     */
    public static final int ERROR_REQUEST_FAILURE = 8001;

    public static final int ERROR_RESPONSE = 8002;

    public static final int ERROR_TIMEOUT = 8003;

    public static final int ERROR_SERVER = 8004;

    protected static final int MODE_DEFAULT = 0;

    protected static final int MODE_ALTERNATE = 1;

    /**
     * HttpRequest connect timeout
     */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * HttpRequest read timeout
     */
    private static final int DEFAULT_READ_TIMEOUT_MS = 10000;

    private static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * the HTTP client
     */
    protected RestClient restClient;
    private Submit<ResponseBody> submit;

    protected Context context;

    /**
     * Request result callback
     */
    public interface Callback<T> {
        /**
         * Request Success
         *
         * @param result request result
         */
        void onSuccess(T result);

        /**
         * Request Failed
         *
         * @param errorCode error code
         * @param e Exception
         */
        void onException(int errorCode, @Nullable Throwable e);

        /**
         * Request Failed
         *
         * @param errorCode error code
         * @param message error message
         */
        void onError(int errorCode, String message);
    }

    public ContentSearchHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * Sets the base URL only when the subclass returns a non-empty one. validateEagerly checks the
     * service interface when the client is built, not on the first call.
     */
    private RestClient buildRestClient(HttpClient httpClient) {
        RestClient.Builder restBuilder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        // If not configured baseUrl, No configuration is required
        if (!TextUtils.isEmpty(baseUrl)) {
            restBuilder.baseUrl(baseUrl);
        }
        restBuilder.validateEagerly(true)
                .httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ExecutorHolder.getCallbackExecutor());

        return restBuilder.build();
    }

    /**
     * Builds a fresh HTTP client. A connect timeout of zero or less falls back to 10000 ms, e.g.
     * an override returning 0 yields 10000. A negative retry count falls back to 3, while 0 is
     * kept and means no retry.
     */
    private HttpClient createHttpClient(Context context) {
        NetworkUtils2.initCookie(context, getConfigKey());

        DNManager.getInstance().init(context, DefaultDNKeeper.getInstance(context).init(10000));

        HttpLoggingInterceptor networkInterceptor = new HttpLoggingInterceptor();

        int timeout = getConnectTimeout();
        timeout = (timeout > 0) ? timeout : DEFAULT_TIMEOUT_MS;

        int retryCount = getRetryCount();
        retryCount = (retryCount >= 0) ? retryCount : DEFAULT_RETRY_COUNT;

        // The read timeout is always DEFAULT_READ_TIMEOUT_MS; only the connect timeout and retry
        // count can be overridden.
        return new HttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .addNetworkInterceptor(networkInterceptor)
                .connectTimeout(timeout)
                .readTimeout(DEFAULT_READ_TIMEOUT_MS)
                .retryTimeOnConnectionFailure(retryCount)
                .build();
    }

    /**
     * Handle a successful response
     *
     * @param body response body
     * @param callback result callback
     */
    protected abstract void handleResponse(ResponseBody body,
                                           @NonNull Callback<T> callback);

    /**
     * Send the request asynchronously
     *
     * @param params request parameters
     * @param callback a callback
     */
    protected void execute(P params, @NonNull final Callback<T> callback) {
        Logger2.debug(TAG, "async request");
        // Builds a new client and Submit on every call and replaces the field, so cancel() only
        // reaches the most recent request.
        prepareRequest(params);
        submit.enqueue(new com.huawei.hms.network.httpclient.Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> call, Throwable throwable) {
                Logger2.debug(TAG, "http request failure", throwable);
                dispatchException(ERROR_REQUEST_FAILURE, throwable, callback);
            }

            @Override
            public void onResponse(Submit<ResponseBody> call, Response<ResponseBody> response) {
                // A non-OK response is reported through onException with the HTTP status code and
                // a null throwable. errorCode can therefore be any status code, not just the
                // constants above.
                if (response.isOK()) {
                    // The subclass must report every outcome itself through notifySuccess,
                    // dispatchError or dispatchException, or the caller never hears back.
                    handleResponse(response.getBody(), callback);
                } else {
                    dispatchException(response.getCode(), null, callback);
                }

            }
        });
    }


    /**
     * Every callback is posted to the callback executor rather than run inline, so it runs after
     * the dispatch call returns.
     */
    private void runOnCallbackExecutor(Runnable task) {
        ExecutorHolder.getCallbackExecutor().execute(task);
    }

    /**
     * Deliver a successful result
     *
     * @param value result
     */
    public void notifySuccess(T value, @NonNull Callback<T> callback) {
        runOnCallbackExecutor(() -> callback.onSuccess(value));
    }

    /**
     * Build the client and the request
     *
     * @param requestParams request parameters
     */

    private void prepareRequest(P requestParams) {
        restClient = buildRestClient(createHttpClient(context));
        submit = createSubmit(requestParams);
    }

    /**
     * Build request execution
     *
     * @param params request parameters
     * @return Submit
     */
    protected abstract Submit<ResponseBody> createSubmit(P params);

    /**
     * Idempotent: the field is cleared after cancelling, so repeated calls or a call before
     * execute() do nothing.
     */
    public void cancel() {
        Logger2.debug(TAG, "cancel request");
        if (submit != null) {
            submit.cancel();
            submit = null;
        }
    }

    /**
     * Deliver an error
     *
     * @param errorCode error code
     * @param errorMessage error message
     * @param requestCallback result callback
     */
    public void dispatchError(int errorCode, String errorMessage,
                              @NonNull Callback<T> requestCallback) {
        runOnCallbackExecutor(() -> requestCallback.onError(errorCode, errorMessage));
    }

    /**
     * Request Fail
     *
     * @param errorCode error code
     * @param error Error cause
     * @param requestCallback result callback
     */
    public void dispatchException(int errorCode, @Nullable Throwable error,
                                  @NonNull Callback<T> requestCallback) {
        runOnCallbackExecutor(() -> requestCallback.onException(errorCode, error));
    }

    /**
     * HTTP connect timeout (millisecond)
     *
     * @return timeout
     */
    protected int getConnectTimeout() {
        return DEFAULT_TIMEOUT_MS;
    }

    /**
     * @return base url
     */
    protected abstract String getBaseUrl();

    /**
     * @return retry count on connection failure
     */
    protected int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    /**
     * @return configkey
     */
    protected String getConfigKey() {
        return "";
    }

    /**
     * url By UTF-8 Encode
     *
     * @param originUrlParams parameters, encoded in place
     * @return the encoded parameters
     */
    protected static Map<String, String> encodeParams(
            Map<String, String> originUrlParams) {
        // Null or empty input is returned unchanged. The loop iterates over a copy so that writing
        // encoded values back into the caller's map does not disturb iteration.
        if (originUrlParams == null || originUrlParams.isEmpty()) {
            return originUrlParams;
        }
        String value;
        Map<String, String> originParams = new HashMap<>(
                originUrlParams.size());
        originParams.putAll(originUrlParams);

        for (Map.Entry<String, String> entry : originParams.entrySet()) {
            // Reset for each entry, so a null or empty value, or one whose encoding fails, is
            // written back as "".
            value = "";
            try {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    // Form encoding turns spaces into '+', so "a b&c" becomes "a+b%26c".
                    value = URLEncoder.encode(entry.getValue(), "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                Logger2.error(TAG, "encode " + entry.getKey() + " failed.");
            }

            // Entries with an empty key are left as they were.
            if (!TextUtils.isEmpty(entry.getKey())) {
                originUrlParams.put(entry.getKey(), value);
            }
        }

        return originUrlParams;
    }

    /**
     * Body Reading
     *
     * @param body response body
     * @return body as UTF-8 string
     */
    protected static String readBodyString(ResponseBody body)
            throws IOException {
        // Reads the whole body into memory and always decodes it as UTF-8, whatever charset the
        // server declares.
        return new String(body.bytes(), Charset.forName("UTF-8"));
    }
}
