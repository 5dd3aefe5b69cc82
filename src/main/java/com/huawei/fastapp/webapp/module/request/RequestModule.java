/*
 * Exposes HTTP requests to JavaScript on top of FetchModule's OkHttp client. request builds and
 * enqueues an OkHttp call, stores it in a static map under a numeric id and returns that id as a
 * string; the enqueue callbacks deliver the payload or the failure and then drop the call from the
 * map. abort cancels a call by id, and onHeadersReceived and offHeadersReceived add or remove a
 * per-id JavaScript callback that a per-request interceptor fires when response headers arrive.
 * The maps and the id counter are static, so every module instance shares the same ids and
 * entries.
 */
package com.huawei.fastapp.webapp.module.request;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.JumpConstants;
import com.huawei.fastapp.api.module.fetch.FetchModule;
import com.huawei.fastapp.commons.protocol.UserProtocolHelper;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hbs2.framework.util.LoadProfiler;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.Trace;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestModule extends FetchModule {
    private static final String TAG = "RequestModule";

    /**
     * Calls that are in flight, keyed by task id; entries are removed on completion, on failure or
     * by abort.
     */
    private static ConcurrentHashMap<Long, Call> fetchCallMap = new ConcurrentHashMap<>();

    /**
     * Header callbacks keyed by the same task ids; entries are removed only by abort or
     * offHeadersReceived.
     */
    private static ConcurrentHashMap<Long, JSCallback> headerRcvCallbackMap = new ConcurrentHashMap<>();

    /**
     * Next id to hand out; request uses it as the map key and then increments it.
     */
    private static long fetchTaskId = 0;
    private static final String FETCH_ID = "id";
    private static final String KEY_HEADERS = "header";

    @JSMethod(uiThread = false)
    public String request(JSONObject options, final JSCallback callback) {
        if (mClient == null) {
            initClient();
        }
        final int hash = hashCode();
        FastAppLog.debug(TAG, hash + "[KPI]fetch(),Request:" + (options != null ? options : ""));

        // Invalid input returns "-1" without starting a call; an unavailable network reports code
        // 203 to the callback and also returns "-1".
        if (!checkInput(options, callback)) {
            FastAppLog.error(TAG, "fetch err, invalid param.");
            return String.valueOf(-1);
        }
        if (!DeviceInfoUtil3.isNetworkAvailable(mQASDKInstance.getContext())) {
            handleFail(callback, 203, "Network not available!");
            return String.valueOf(-1);
        }

        try {
            final String url = options.getString("url");
            FastAppLog.info("Prefetch",
                "inService = " + mQASDKInstance.isPrefetchMode()
                    + " do fetch url hash = " + url.hashCode());
            Trace.beginSection("fetch " + url.hashCode());
            final JSONObject header = getHeaders(options);
            String responseType = options.getString("responseType");
            // A missing or empty responseType falls back to "text", which buildPayload later
            // receives.
            final String responseTypeCopy = TextUtils.isEmpty(responseType)
                ? "text" : responseType;

            Request.Builder builder = new Request.Builder();
            extractHeaders(header, builder);
            buildRequest(builder, options, header, url);
            Request request = builder.build();
            // Passes headers from the interceptor to whatever header callback is registered for
            // the id at that moment, so a callback registered after the headers arrive is not
            // fired for them.
            HeadersListener headersListener = new HeadersListener() {
                @Override
                public void onResponseHeaders(Headers headers, long fetchId) {
                    headerReceiveCallBack(headers, fetchId);
                }
            };
            final long start = SystemClock.elapsedRealtime();
            final Callback callbackNoCancel = new Callback() {
                // On failure the callback gets code 200 with the exception's class name in the
                // message, and the call is then removed from the map.
                @Override
                public void onFailure(Call call, IOException e) {
                    String msg = "fetch failed:" + e.getClass().getName();
                    Log.e(TAG, "fetch failed: " + e.getMessage());
                    FastAppLog.logJsLog(Log.ERROR, "fetch failed: " + e.getMessage());
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        UserProtocolHelper.forward(mQASDKInstance.getContext(),
                                JumpConstants.resolvePackageName(mQASDKInstance), -1001,
                                e.getMessage());
                    }
                    handleFail(callback, 200, msg);
                    removeCallFromMap(call);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Trace.beginSection("fetch new callback onResponse()");
                    FastAppLog.debug(TAG, hash + "|" + (SystemClock.elapsedRealtime() - start)
                        + "[KPI]fetch onResponse: " + response.code() + "|" + url);
                    if (mQASDKInstance instanceof FastSDKInstance) {
                        UserProtocolHelper.forward(mQASDKInstance.getContext(),
                                JumpConstants.resolvePackageName(mQASDKInstance), response.code(),
                                null);
                    }
                    // Without a JavaScript callback the response is closed so OkHttp can release
                    // its connection; with one, buildPayload receives the open response.
                    if (callback != null) {
                        LoadProfiler.getInstance().logHbsFastLoad("fetch done url:" + url.hashCode());
                        Result.Payload result = buildPayload(responseTypeCopy, response);
                        callback.invoke(result);
                    } else {
                        response.close();
                    }
                    removeCallFromMap(call);
                    Trace.endSection();
                }
            };
            // A derived client whose interceptor is bound to the current id is built for this call
            // only, and the call is stored before enqueue so that abort can find it once the id is
            // returned.
            Call call = addClientParams(mClient, headersListener, fetchTaskId).newCall(request);
            fetchCallMap.put(fetchTaskId, call);
            call.enqueue(callbackNoCancel);
            increaseTaskID();
            Trace.endSection();
            // After increaseTaskID the counter is one past the id used; a request stored under 5
            // leaves the counter at 6 and returns "5".
            return String.valueOf(fetchTaskId - 1);
        } catch (RuntimeException e) {
            FastAppLog.error(TAG, "buildRequestBody failed.", e);
            FastAppLog.logJsLog(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(e));
            handleFail(callback, 202, "param error.");
            throw e;
        } catch (Exception e) {
            FastAppLog.error(TAG, "buildRequestBody failed.", e);
            FastAppLog.logJsLog(Log.ERROR, "buildRequestBody failed.\n" + Log.getStackTraceString(e));
            handleFail(callback, 202, "param error.");
            return String.valueOf(-1);
        }
    }

    /**
     * The interceptor wraps the network exchange, so the listener sees the headers before the
     * enqueue callback gets the response; it returns a rebuilt copy of that response.
     */
    private OkHttpClient addClientParams(OkHttpClient client,
                                         final HeadersListener listener, final long taskId) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                Headers headers = response.headers();
                if (listener != null) {
                    listener.onResponseHeaders(headers, taskId);
                }
                return response.newBuilder().build();
            }
        };
        return client.newBuilder().addInterceptor(interceptor).build();
    }

    private void headerReceiveCallBack(Headers headers, long fetchId) {
        //callback
        JSCallback cb = headerRcvCallbackMap.get(fetchId);
        if (cb == null) {
            return;
        }
        //build response headers obj
        Map<String, Object> respObj = new QAHashMap<>();
        if (headers != null) {
            JSONObject headerObj = new JSONObject();
            Set<String> existKeys = new HashSet<String>();

            // Repeated header names collapse into one key: the first occurrence stores its single
            // value, the second replaces it with the list of all values and marks the name, and
            // later occurrences are skipped. For Set-Cookie values a, b and c, the key first holds
            // "a", then ["a","b","c"], and the third entry is ignored.
            for (int i = 0, size = headers.size(); i < size; i++) {
                String key = headers.name(i);
                if (existKeys.contains(key)) {
                    continue;
                }
                if (headerObj.containsKey(key)) {
                    existKeys.add(key);
                    headerObj.put(key, headers.values(key));
                } else {
                    headerObj.put(key, headers.value(i));
                }
            }
            respObj.put(KEY_HEADERS, headerObj);
        }
        cb.invoke(Result.builder().callback(respObj));
    }

    /**
     * Completion callbacks only have the Call, so the id is found by scanning every entry for an
     * equal value; ConcurrentHashMap allows removal while iterating.
     */
    private void removeCallFromMap(Call call) {
        if (call == null) {
            return;
        }
        Set<Map.Entry<Long, Call>> entries = fetchCallMap.entrySet();
        Iterator<Map.Entry<Long, Call>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<Long, Call> entry = it.next();
            if (entry.getValue().equals(call)) {
                fetchCallMap.remove(entry.getKey());
            }
        }
    }

    @JSMethod(uiThread = false)
    public void abort(JSONObject options) {
        // A missing id defaults to 0; an id with no stored call returns without touching the
        // header callback map.
        long fechId = 0;
        if (options.containsKey(FETCH_ID)) {
            fechId = options.getLong(FETCH_ID);
        }
        Call call = fetchCallMap.get(fechId);
        if (call == null) {
            return;
        }
        call.cancel();
        fetchCallMap.remove(fechId);
        headerRcvCallbackMap.remove(fechId);
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject options, JSCallback callback) {
        // A missing id defaults to 0, and registering again for the same id replaces the earlier
        // callback.
        long fetchId = 0;
        if (options.containsKey(FETCH_ID)) {
            fetchId = options.getLong(FETCH_ID);
        }
        FastAppLog.debug(TAG, "onHeadersReceived Receive fetchId id:" + fetchId);

        headerRcvCallbackMap.put(fetchId, callback);
    }

    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject options, JSCallback callback) {
        long fetchId = 0;
        if (options.containsKey(FETCH_ID)) {
            fetchId = options.getLong(FETCH_ID);
        }
        FastAppLog.debug(TAG, "onHeadersReceived Receive fetchId id:" + fetchId);

        JSCallback cb = headerRcvCallbackMap.get(fetchId);
        if (cb != null) {
            headerRcvCallbackMap.remove(fetchId);
        }
        // The caller's callback fires with an empty result whether or not a header callback was
        // registered.
        callback.invoke(Result.builder().callback());
    }

    private static void increaseTaskID() {
        fetchTaskId++;
    }


}
