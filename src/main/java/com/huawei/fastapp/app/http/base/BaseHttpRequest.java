/*
 * Wraps one HTTP call in a reusable template. requestAsync and requestSync first build a fresh
 * HttpClient and RestClient, then ask the subclass to turn the params into a Submit through
 * buildSubmit, and then run it. Subclasses supply the base URL, the path, response handling and
 * reporting, and may override the cookie key, connect timeout and retry count. Asynchronous
 * outcomes go through notifyHttpError, notifyFail or notifySuccess, which post to the stored
 * ResultCallback on the shared callback executor and then call reportResult with startTime. The
 * restClient, submit, listener and startTime fields hold per-call state, so a second request on
 * the same instance replaces the first request's state.
 */
package com.huawei.fastapp.app.http.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.ExecutorHolder;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.NetworkUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.HttpLoggingInterceptor;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.RestClient;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;
import com.huawei.quickapp.framework.QAEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * base request
 */
public abstract class BaseHttpRequest<P, T> {
    public static final String TAG = "BaseHttpRequest";

    /**
     * Negative codes mark local failures that happen before any HTTP exchange; -1 is passed to
     * notifyHttpError when prepareRequest throws.
     */
    public static final int ERROR_PREPARE = -1;

    public static final int ERROR_UNKNOWN = -2;

    /**
     * Transport-level codes start above 8000, which keeps them apart from the HTTP status codes
     * that notifyHttpError also receives; ERROR_NETWORK is therefore 8001.
     */
    public static final int ERROR_CODE_BASE = 8000;

    public static final int ERROR_NETWORK = ERROR_CODE_BASE + 1;

    public static final int ERROR_SERVER = ERROR_CODE_BASE + 2;

    public static final int ERROR_PARSE = ERROR_CODE_BASE + 3;

    public static final int ERROR_TIMEOUT = ERROR_CODE_BASE + 4;

    public static final int RESULT_OK = 0;
    public static final int RESULT_ONE = 1;
    public static final int STATUS_ONE = 1;

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    public static final int DEFAULT_READ_TIMEOUT = 10000;

    /**
     * Default passed to retryTimeOnConnectionFailure; a subclass may return 0 to disable retries.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Set at the start of requestAsync and passed unchanged as the time argument of every
     * reportResult call; requestSync never sets it.
     */
    public long startTime;
    public Context context;

    /**
     * init restClient
     */
    public RestClient restClient;

    /**
     * init submit
     */
    public Submit<ResponseBody> submit;

    /**
     * delivery listener
     */
    public ResultCallback<T> listener;

    /**
     * constructor
     *
     * @param context context
     */
    public BaseHttpRequest(Context context) {
        this.context = context;
    }

    /**
     * send request asynchronously
     *
     * @param params params
     * @param listener listener
     */
    public void requestAsync(P params, @Nullable final ResultCallback<T> listener) {
        FastLogUtils.i(TAG, "async request");

        startTime = System.currentTimeMillis();

        // The listener is stored before preparing, so a prepare failure can still reach it through
        // notifyHttpError.
        this.listener = listener;

        // Any exception while building the clients or the submit is reported as ERROR_PREPARE, and
        // the request stops before anything is enqueued.
        try {
            prepareRequest(params);
        } catch (Exception e) {
            notifyHttpError(ERROR_PREPARE, e);
            FastLogUtils.wF(TAG, "prepare failed:" + e.getMessage(), e);
            return;
        }
        submit.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) {
                // A non-OK status closes the unread body and passes the raw status as the error
                // code; for example, a 404 reaches onHttpError as 404.
                if (response.isOK()) {
                    // Nothing in this class calls notifySuccess or notifyFail, so the subclass's
                    // onResponseReceived decides which one to call and owns the body.
                    onResponseReceived(response);
                } else {
                    closeBody(response);
                    notifyHttpError(response.getCode(), null);
                }
            }

            @Override
            public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                FastLogUtils.i(TAG, "http request failure", throwable);
                // Any transport failure, including a cancel, is mapped to ERROR_NETWORK (8001).
                notifyHttpError(ERROR_NETWORK, throwable);
            }
        });
    }

    /**
     * cancel request
     */
    public void cancelRequest() {
        FastLogUtils.i(TAG, "cancel request");
        // The null check makes a cancel before any request, or a repeated cancel, do nothing;
        // nulling the field keeps it that way until the next prepare.
        if (submit != null) {
            submit.cancel();
            submit = null;
        }
    }

    /**
     * get request URL
     *
     * @return request URL
     */
    public abstract String getRequestPath();

    /**
     * get base URL
     *
     * @return request URL
     */
    public abstract String getBaseUrl();

    /**
     * report result
     *
     * @param resultError resultError
     * @param suc suc
     * @param error error
     * @param time time
     */
    public abstract void reportResult(int resultError, int suc, String error,
        long time);

    /**
     * response received
     *
     * @param response response
     */
    public abstract void onResponseReceived(Response<ResponseBody> response);

    /**
     * build submit
     *
     * @param params params
     * @return real submit object
     */
    public abstract Submit<ResponseBody> buildSubmit(P params);

    /**
     * getCookieKey
     *
     * @return cookie key
    */
    public String getCookieKey() {
        // Default key passed to NetworkUtils2.initCookie each time a client is built.
        return "";
    }

    /**
     * getRetryCount
     *
     * @return retryCount
     */
    public int getRetryCount() {
        return DEFAULT_RETRY_COUNT;
    }

    private HttpClient createHttpClient(Context context) {
        // Cookies are initialised with the subclass key before the client that will use them is
        // built.
        NetworkUtils2.initCookie(context, getCookieKey());
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Full body logging is enabled only in debuggable builds; otherwise the interceptor keeps
        // its default level.
        if (QAEnvironment.isApkDebugable()) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        int connectTimeout = getConnectTimeout();
        // A non-positive override falls back to the default, so getConnectTimeout returning 0
        // gives 10000.
        if (connectTimeout <= 0) {
            connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        }

        int retryCount = getRetryCount();
        // Only negative counts fall back to 3; zero passes through and disables retries.
        if (retryCount < 0) {
            retryCount = DEFAULT_RETRY_COUNT;
        }

        // The read timeout always uses the default, whatever the subclass overrides.
        return new HttpClient.Builder().
            addNetworkInterceptor(httpLoggingInterceptor)
            .connectTimeout(connectTimeout)
            .readTimeout(DEFAULT_READ_TIMEOUT)
            .retryTimeOnConnectionFailure(retryCount)
            .build();
    }

    /**
     * getConnectTimeout
     * @return connectTimeout
     */
    public int getConnectTimeout() {
        return DEFAULT_CONNECT_TIMEOUT;
    }

    private RestClient createRestClient(HttpClient httpClient) {
        RestClient.Builder builder = new RestClient.Builder();
        String baseUrl = getBaseUrl();
        // A null or empty base URL skips the baseUrl setting; otherwise the chain is the same
        // apart from adding it.
        if (TextUtils.isEmpty(baseUrl)) {
            return builder
                .validateEagerly(true)
                .httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ExecutorHolder.getCallbackExecutor())
                .build();
        } else {
            return builder
                .validateEagerly(true)
                .httpClient(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .callbackExecutor(ExecutorHolder.getCallbackExecutor()).build();
        }
    }

    /**
     * Each call builds brand-new clients, then asks the subclass for the submit; exceptions
     * propagate so each caller can treat them as prepare failures.
     */
    private void prepareRequest(P params) {
        FastLogUtils.d("HttpLogging", "--> req body:" + params);
        restClient = createRestClient(createHttpClient(context));
        submit = buildSubmit(params);
    }

    /**
     * exec submit
     *
     * @param params params
     * @return Response
     */
    public ResponseBody requestSync(P params) {
        // Blocking variant: it does not set startTime or listener and notifies nobody; every kind
        // of failure returns null.
        FastLogUtils.i(TAG, "sync request");
        try {
            prepareRequest(params);
        } catch (Exception e) {
            FastLogUtils.wF(TAG, "prepare failed:" + e.getMessage());
            return null;
        }

        Response<ResponseBody> response = null;
        try {
            // An IOException is only logged, so response stays null and the method returns null
            // below.
            response = submit.execute();
        } catch (IOException e) {
            FastLogUtils.wF(TAG, "sync request IOException:" + e.getMessage());
        }
        // On success the caller receives the unread body, for example to pass to readBody.
        if (response!= null && response.isOK()) {
            return response.getBody();
        }
        if (response != null) {
            // Error responses are closed here because the caller never sees them.
            closeBody(response);
        }
        return null;
    }

    /**
     * Close failures are logged and swallowed, so the caller's error path continues.
     */
    private static void closeBody(Response<ResponseBody> response) {
        ResponseBody body = response.getBody();
        if (body != null) {
            try {
                body.close();
            } catch (Exception e) {
                FastLogUtils.wF(TAG, "close body failed:" + e.getMessage());
            }
        }
    }

    /**
     * read string from responseBody
     *
     * @param responseBody responseBody
     * @return result
     */
    public static String readBody(ResponseBody responseBody) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8, whatever charset the response
        // declares; read errors propagate as IOException.
        String body = new String(responseBody.bytes(), StandardCharsets.UTF_8);
        FastLogUtils.d("HttpLogging", "<-- END HTTP " + body);
        return body;
    }

    /**
     * getListener
     * @param httpRequest httpRequest
     * @return listener
     */
    public static ResultCallback getListener(BaseHttpRequest httpRequest) {
        // The notify runnables call this at run time rather than capturing the listener, so they
        // invoke whatever listener the field holds when they execute.
        return httpRequest.listener;
    }

    /**
     * addUserAgent
     * @param headers headers
     */
    public static void addUserAgent(Map<String, String> headers) {
        // Overwrites any existing User-Agent entry, so the map must be mutable.
        headers.put("User-Agent", GrsUrlManager.getUserAgent());
    }

    /**
     * applyHeaders
     * @param originHeaders originHeaders
     * @return Map<String, String>
     */
    public static Map<String, String> applyHeaders(Map<String, String> originHeaders) {
        return HeaderUtils.buildHeaders(originHeaders);
    }

    /**
     *  ResultCallback
     */
    public interface ResultCallback<T> {
        /**
         * http error
         *
         * @param httpCode http error code
         * @param error error info
         */
        void onHttpError(int httpCode, @Nullable Throwable error);

        /**
         * fail
         *
         * @param errorCode error code
         * @param errMsg error msg
         */
        void onFail(int errorCode, String errMsg);

        /**
         * success
         *
         * @param response success response
         */
        void onSuccess(T response);
    }

    /**
     * notify fail
     *
     * @param resultError resultError
     * @param global_err  global_err
     * @param errMsg  errMsg
     */
    public void notifyFail(int resultError, final int global_err, final String errMsg) {
        // global_err reaches the listener as the error code and reportResult as the suc value,
        // while resultError is only reported.
        if (listener != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    getListener(BaseHttpRequest.this).
                        onFail(global_err, errMsg);
                }
            });
        }
        // Reporting runs at once on the calling thread, whereas the listener runs later on the
        // callback executor.
        reportResult(resultError, global_err, errMsg, startTime);
    }

    private void runOnCallbackThread(Runnable runnable) {
        // The same executor is given to RestClient as its callback executor, so library callbacks
        // and listener calls share it.
        ExecutorHolder.getCallbackExecutor().execute(runnable);
    }

    /**
     * notify http error
     *
     * @param error error
     * @param output output
     */
    public void notifyHttpError(final int error, @Nullable final Throwable output) {
        if (listener != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    getListener(BaseHttpRequest.this).
                        onHttpError(error, output);
                }
            });
        }
        // Reports -1 as the success value with the throwable's message, or "http error" when there
        // is none; a plain 500 status reports (500, -1, "http error").
        reportResult(error, -1, output != null ? output.getMessage() : "http error", startTime);
    }

    /**
     * notify success
     *
     * @param response success
     */
    public void notifySuccess(final T response) {
        if (listener != null) {
            runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    getListener(BaseHttpRequest.this).
                        onSuccess(response);
                }
            });
        }
        // Success is always reported as status 200 with RESULT_OK (0).
        reportResult(200, RESULT_OK, "success", startTime);
    }

    /**
     * The placeholder class corresponding to <T> in the requestAsync(P params, ResultCallback<T> listener)
     */
    public static class EmptyResultCallback<T> implements ResultCallback<T> {

        /**
         * All three methods are no-ops, so a caller that ignores results still has a typed
         * callback to pass.
         */
        @Override
        public void onHttpError(int httpCode, @Nullable Throwable error) {

        }

        @Override
        public void onFail(int errorCode, String errMsg) {

        }

        @Override
        public void onSuccess(T response) {

        }
    }
}
