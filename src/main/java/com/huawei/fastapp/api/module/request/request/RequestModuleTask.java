/*
 * Sends one HTTP request described by a JsRequest and reports its outcome to script callbacks. The
 * constructor re-checks the domain restriction and then calls sendRequest. That method builds the
 * OkHttp request through FetchRequestProcessor, derives a client with the request's connect
 * timeout and a header-reporting interceptor, and enqueues the call asynchronously. The enqueued
 * call then ends in onResponse, which hands the response to the processor, or in onFailure, which
 * goes through handleFail. Header and progress listeners live in fields that the script sets or
 * clears at any time. The network callbacks read those fields only when an event fires, so a
 * listener added after sending still sees later events.
 */
package com.huawei.fastapp.api.module.request.request;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BiNormAdapter;
import com.huawei.fastapp.DomainRestrictHelper;
import com.huawei.fastapp.FetchRequestProcessor;
import com.huawei.fastapp.JsRequest;
import com.huawei.fastapp.api.module.request.upload.UploadRequestBody;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKManager;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.Trace;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class RequestModuleTask extends QAModule {

    private static final String KEY_HEADER = "header";
    private static final String UPLOAD_TOTAL_SEND = "totalBytesSent";
    private static final String UPLOAD_TOTAL_EXPECT = "totalBytesExpectedToSend";
    private static final String UPLOAD_PROCESS = "progress";
    private static final String TAG = "RequestModule";
    /**
     * Holds the URL, method, headers, body, timeout, response type, client, instance and result
     * callback for this request.
     */
    private final JsRequest mBean;
    /**
     * Set only once the request is enqueued; stays null if the constructor returned early, which
     * makes abort a no-op.
     */
    private Call mCall;
    private JSCallback mProgressListener;
    private JSCallback mHeaderListener;
    private DomainRestrictHelper domainRestrictHelper = new DomainRestrictHelper();

    public RequestModuleTask(JsRequest request) {
        mBean = request;
        if (mBean == null) {
            FastLogUtils.iF(TAG, "requestTask bean null.");
            return;
        }
        if (domainRestrictHelper.isUrlRestricted(mBean.source, 1)) {
            FastLogUtils.iF(TAG, "requestTask url is not supported: " + mBean.source);
            return;
        }
        sendRequest();
    }

    /**
     * An application interceptor sees the final response once per call, so headers are reported a
     * single time per request. Only the connect timeout comes from the bean; read and write
     * timeouts are inherited from the given client.
     */
    private OkHttpClient addClientInterceptor(OkHttpClient okHttpClient) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                Headers headers = response.headers();
                onHeadersReceivedCallBack(headers);
                return response.newBuilder().build();
            }
        };
        return okHttpClient.newBuilder().connectTimeout(mBean.timestamp, TimeUnit.MILLISECONDS).addInterceptor(interceptor).build();
    }

    private Callback buildCall(FetchRequestProcessor processor) {
        return new Callback() {
            @Override
            public void onFailure(@NotNull Call call, IOException e) {
                // Carries only the exception class name to the script, for example "fetch
                // failed:java.net.SocketTimeoutException", while the full message goes to the
                // logs.
                String errorMessage = "fetch failed:" + e.getClass().getName();
                FastLogUtils.eF(TAG, "fetch failed: " + e.getMessage());
                FastLogUtils.print2Ide(Log.ERROR, "fetch failed: " + e.getMessage());

                // Reporting happens only for a FastSDKInstance; the page path stays null when no
                // page info setter exists.
                if (mBean.sdkInstance instanceof FastSDKInstance) {
                    String pagePath = null;
                    if (mBean.sdkInstance.getActivityPageInfoSetter() != null) {
                        pagePath = mBean.sdkInstance.getActivityPageInfoSetter().getPagePath();
                    }

                    BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormAdapter != null && mBean.sdkInstance instanceof FastSDKInstance) {
                        biNormAdapter.reportNetworkRequestResult(
                                mBean.sdkInstance.getContext(),
                                ((FastSDKInstance) mBean.sdkInstance).getPackageInfo().getPackageName(),
                                pagePath,
                                -1001,
                                e.getMessage());
                    }
                }
                handleFail(mBean.callback, 200, errorMessage);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                Trace.beginSection("fetch new callback onResponse()");

                if (mBean.sdkInstance instanceof FastSDKInstance) {
                    String pagePath = null;
                    if (mBean.sdkInstance.getActivityPageInfoSetter() != null) {
                        pagePath = mBean.sdkInstance.getActivityPageInfoSetter().getPagePath();
                    }
                    BiNormAdapter biNormAdapter = QASDKManager.getInstance().getmBiNormAdapter();
                    if (biNormAdapter != null) {
                        biNormAdapter.reportNetworkRequestResult(
                                mBean.sdkInstance.getContext(),
                                mBean.sdkInstance.getPackageName(),
                                pagePath,
                                response.code(),
                                null);
                    }
                }
                // Without a result callback nothing consumes the body, so the response is closed
                // here to release its connection.
                if (mBean.callback != null) {
                    Result.Payload payload = processor.buildResult(mBean.tag, response);
                    mBean.callback.invoke(payload);
                } else {
                    FastLogUtils.wF(TAG, "The call back is null, cannot report to js");
                    response.close();
                }
                Trace.endSection();
            }
        };
    }

    /**
     * Runs on the network thread. The field is copied into a local so that a concurrent
     * offHeadersReceived cannot null it between check and use.
     */
    private void onHeadersReceivedCallBack(Headers headers) {
        JSCallback headerListener = mHeaderListener;
        if (headerListener == null) {
            return;
        }
        Map<String, Object> map = new QAHashMap<>();
        if (headers != null) {
            JSONObject headerValue = new JSONObject();
            // names seen more than once are reported with all their values
            Set<String> multiValue = new HashSet<>();
            // For example, two "Set-Cookie" headers: the first stores a string, the second finds
            // the key and replaces it with the list of all values, and any later occurrence is
            // skipped through multiValue.
            for (int index = 0, count = headers.size(); index < count; index++) {
                String key = headers.name(index);
                if (multiValue.contains(key)) {
                    continue;
                }
                if (headerValue.containsKey(key)) {
                    multiValue.add(key);
                    headerValue.put(key, headers.values(key));
                } else {
                    String value = headers.value(index);
                    headerValue.put(key, value);
                }
            }
            map.put(KEY_HEADER, headerValue);
        }
        // invokeAndKeepAlive lets the same listener receive later events; an empty map is sent
        // when headers is null.
        headerListener.invokeAndKeepAlive(map);
    }

    private void sendRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        FetchRequestProcessor processor = new FetchRequestProcessor(mBean.sdkInstance);
        UploadRequestBody.ProgressListener uploadListener = new UploadRequestBody.ProgressListener() {

            @Override
            public void onProgress(long cur, long total, boolean done) {
                JSCallback progressListener = mProgressListener;
                if (progressListener == null) {
                    return;
                }

                // A zero total is skipped to avoid dividing by zero. Otherwise, for example, 512
                // of 2048 bytes gives 100 * 512 / 2048 = 25; multiplying first keeps integer
                // division from truncating to 0.
                if (total != 0) {
                    long percent = 100 * cur / total;
                    JSONObject res = new JSONObject();
                    res.put(UPLOAD_PROCESS, percent);
                    res.put(UPLOAD_TOTAL_SEND, cur);
                    res.put(UPLOAD_TOTAL_EXPECT, total);
                    progressListener.invokeAndKeepAlive(res);
                }
            }
        };

        // Headers are applied before the method so the request builder already holds them when the
        // body and URL are set.
        processor.addHeaders(requestBuilder, mBean.params);
        processor.applyMethod(requestBuilder, mBean.source, mBean.target, mBean.params, mBean.payload, uploadListener);

        Request request = requestBuilder.build();

        Callback callback = buildCall(processor);

        mCall = addClientInterceptor(mBean.httpClient).newCall(request);

        // enqueue returns at once; the result arrives on an OkHttp thread through the callbacks
        // built above.
        mCall.enqueue(callback);
    }

    @JSMethod(uiThread = false)
    public void abort() {
        // Skips calls that were never created or are already canceled; cancelling a running call
        // leads to onFailure.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
    }

    public void handleFail(JSCallback callback, int errorCode, String msg) {
        if (callback != null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("errMsg", msg);
            callback.invoke(Result.builder().fail(map, errorCode));
            // In restriction mode the failure is also raised as a render error, with the code
            // passed as a string.
            if (ComponentModuleRegistry.ExecutionMode.RESTRICTION ==
                    ComponentModuleRegistry.getExecutionMode()) {
                if (mBean.sdkInstance instanceof FastSDKInstance) {
                    ((FastSDKInstance) mBean.sdkInstance).onRenderError("" + errorCode, msg);
                }
            }
        } else {
            FastLogUtils.wF(TAG, "Send request failed. code = " + errorCode + "  |  msg = " + msg);
        }
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSCallback callback) {
        mHeaderListener = null;
    }

    @JSMethod(uiThread = false)
    public void offProgressUpdate(JSCallback callback) {
        mProgressListener = null;
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSCallback callback) {
        mHeaderListener = callback;
    }

    @JSMethod(uiThread = false)
    public void onProgressUpdate(JSCallback callback) {
        mProgressListener = callback;
    }
}
