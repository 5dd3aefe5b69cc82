/*
 * Exposes a network request API that JS can call. request() checks the JSON parameters and turns
 * them into a RequestOption, builds an OkHttp request, records the call in a static task map keyed
 * by request id, and enqueues it. The asynchronous callback turns the response into a result
 * object holding the status, the data in the chosen response type, the headers, the cookies and an
 * optional timing profile. It then removes the task. abort and the on/off listener methods work on
 * the same map entry by id. They may run before request() and then create the entry themselves, so
 * request() must reuse an existing entry. Header and chunk events are sent to JS with the request
 * id as their event id.
 */
package com.huawei.ascf.api.network;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.OkHttpUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainControlHelper;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFile;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implement request module.
 *
 */
@Module(name = "system.request")
public class RequestModule extends BaseModule {
    private static final String TAG = "RequestModule";

    /**
     * This value is reported to analytics in place of an HTTP status when the call fails at the
     * transport level.
     */
    private static final int BI_REQUEST_ERROR_CODE = -1001;

    /**
     * Save tasks as hash table. Key: requestTaskId Value: RequestTask
     */
    private static ConcurrentHashMap<String, RequestTask> taskMap = new ConcurrentHashMap<>();

    /**
     * The app id is handed to BaseModule. request() reads it back through getAppId().
     */
    public RequestModule(String appId) {
        super(appId);
    }

    /**
     * Splice url and query.
     *
     * @param query String
     * @param reqOption RequestOption
     * @param builder Builder
     * @param callback JS Callback
     */
    private static void buildParams(Map<String, String> query, RequestOption reqOption, Request.Builder builder,
        ICallback callback) {
        // With no parameters the URL already set by getRequestBuilder stays unchanged.
        if (query == null || query.isEmpty()) {
            return;
        }
        String baseUrl = reqOption.getUrl();
        StringBuilder url = new StringBuilder(baseUrl);
        // The separator depends on the base URL. "h/x" gets "?", "h/x?p=1" gets "&", and
        // "h/x?p=1&" gets nothing before the pairs are appended.
        if (!baseUrl.contains("?")) {
            url.append("?");
        } else if (!baseUrl.endsWith("&")) {
            url.append("&");
        }
        for (Map.Entry<String, String> param : query.entrySet()) {
            try {
                String encodeKey = URLEncoder.encode(param.getKey(), "UTF-8");
                String encodeValue = URLEncoder.encode(param.getValue(), "UTF-8");
                // Each pair ends with "&". For example, {k: "a b"} on "h/x" gives "h/x?k=a+b&" at
                // this point, because URLEncoder writes a space as "+".
                url.append(encodeKey).append("=").append(encodeValue).append("&");
            } catch (UnsupportedEncodingException e) {
                // It needs to catch here to prevent the whole call failure.
                AscfTrace.d(TAG, "url encoding error");
                // The failing pair is skipped. The loop goes on, so the request is still built and
                // sent after this failure has been reported.
                callback.onFail(ErrorCode.REQUEST_ERROR.createApiError("url encoding error"));
            }
        }
        // Drops the last character, which is the trailing "&", so "h/x?k=a+b&" becomes
        // "h/x?k=a+b".
        url.setLength(url.length() - 1);
        // The full URL is stored in the option as well as in the builder, so any later getUrl()
        // returns it with the query.
        reqOption.setUrl(url.toString());
        builder.url(url.toString());
    }

    private static void checkRequestOption(RequestOption option) {
        // The checks run in order and the first failure throws. request() catches the
        // AscfException and passes its error code and message to JS.
        if (OkHttpUtil.isInvalidUrl(option.getUrl())) {
            throw ErrorCode.PARAMETER_ERROR.createException("url format is invalid");
        }
        // A true result from checkDomain counts as a refusal, and the request is stopped before
        // anything is built.
        if (AscfDomainControlHelper.getInstance().checkDomain(option.getUrl(), 1)) {
            AscfTrace.e(TAG, "It is not allowed to access this domain");
            throw ErrorCode.REQUEST_ERROR.createException("It is not allowed to access this domain");
        }
        // Both values must be exact entries of the constant lists. RequestOption has already
        // upper-cased method, but it leaves responseType as the caller sent it.
        if (!Arrays.asList(RequestConstants.RESPONSE_TYPES).contains(option.getResponseType())) {
            throw ErrorCode.PARAMETER_ERROR.createException("responseType is invalid");
        }
        if (!Arrays.asList(RequestConstants.METHODS).contains(option.getMethod())) {
            throw ErrorCode.PARAMETER_ERROR.createException("method is invalid");
        }
    }

    /**
     * Get a {@link Callback} to deal with the network response.
     *
     * @param reqId String
     * @param reqOption RequestOption
     * @param callback JS Callback
     * @return a {@link Callback}
     */
    private Callback getCallback(final String reqId, final RequestOption reqOption, final ICallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by abort(), or cancelled in any other way, is reported as
                // "request abort" in place of the IOException message.
                if (call.isCanceled()) {
                    AscfTrace.i(TAG, "request abort");
                    callback.onFail(ErrorCode.REQUEST_ERROR.createApiError("request abort"));
                } else {
                    AscfTrace.d(TAG, "onFailure -> error msg = " + e.getMessage());
                    callback.onFail(ErrorCode.REQUEST_ERROR.createApiError(e.getMessage()));
                }
                // Analytics gets the fixed error code on both branches, cancelled or not.
                AscfMaintainDataHianalytics.getInstance().reportRequestResult(BI_REQUEST_ERROR_CODE, e.getMessage());
                // The task is dropped, so a later request with the same id starts with a fresh
                // task.
                removeList(reqId);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Try-with-resources closes the response, and with it the body, once the result is
                // built or an exception is thrown.
                try (response) {
                    // The body is read here, and any streamed chunks are sent here as events. This
                    // happens before the headers event below, so with chunking on, JS receives all
                    // chunk events before RequestTaskHeadersReceived.
                    JSONObject result = getResultData(reqId, reqOption, response);
                    // The task is looked up after the body has been read, so an offHeadersReceived
                    // call made while the body was streaming still stops the headers event.
                    RequestTask task = taskMap.get(reqId);
                    // When onHeadersReceived monitor 'true', callback triggers the 'RequestTaskHeadersReceived' event.
                    if (task != null && task.isHeadersReceived()) {
                        triggerCallback("RequestTaskHeadersReceived",
                            OkHttpUtil.headersToJson(response.headers().toMultimap()), reqId);
                    }
                    AscfTrace.d(TAG, "request success return");

                    // Only a response that was assembled without error is reported to analytics
                    // with its HTTP status. Error statuses such as 404 still go through this
                    // success path.
                    AscfMaintainDataHianalytics.getInstance().reportRequestResult(response.code(), null);
                    callback.onSuccess(result);
                } catch (JSONException | IOException | AscfException e) {
                    // Any JSON, IO or AscfException error while building the result becomes one
                    // generic REQUEST_ERROR, and the cause is not passed on.
                    AscfTrace.e(TAG, "request assemble result exception!");
                    callback.onFail(ErrorCode.REQUEST_ERROR.createApiError("request assemble result exception"));
                }
                // This sits outside the try, so the task is removed on both the success path and
                // the error path.
                removeList(reqId);
            }
        };
    }

    @NonNull
    private static FormBody.Builder getFormBuilder(Map<String, String> parse) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map gives an empty builder, and so an empty form body.
        if (parse == null) {
            return builder;
        }
        for (Map.Entry<String, String> entry : parse.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /**
     * Function for obtaining the profile of the response.
     *
     * @param response Response
     * @return result JSONObject
     */
    private static JSONObject getProfile(Response response) {
        JSONObject result = new JSONObject();
        // The two timestamps are OkHttp's wall-clock milliseconds, taken when the request was sent
        // and when the response was received.
        JsonUtil.set(result, "protocol", response.protocol());
        JsonUtil.set(result, "requestStart", response.sentRequestAtMillis());
        JsonUtil.set(result, "responseStart", response.receivedResponseAtMillis());
        return result;
    }

    /**
     * Get a Request.Builder request builder by requestOption.
     *
     * @param reqOption RequestOption
     * @param callback JS Callback
     * @return requestBuilder
     */
    private static Request.Builder getRequestBuilder(RequestOption reqOption, ICallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        // The headers come from the option. Its constructor has already added content-type and
        // user-agent if they were missing.
        requestBuilder.headers(Headers.of(OkHttpUtil.jsonToMap(reqOption.getHeaders())));
        requestBuilder.url(reqOption.getUrl());
        String method = reqOption.getMethod().toUpperCase();
        AscfTrace.i(TAG, "getRequestBuilder -> method = " + method);
        Object reqParam = JsonUtil.parseAnyJsonSafe(reqOption.getData(), reqOption.getData(), true);
        // For GET, only data that parses into a JSON object becomes query parameters. Any other
        // data is not sent.
        if (TextUtils.equals("GET", method)) {
            if (reqParam != null && reqParam instanceof JSONObject) {
                buildParams(JsonUtil.toMap((JSONObject) reqParam), reqOption, requestBuilder, callback);
            }
            requestBuilder.get();
        } else {
            // HEAD requests carry no body. Every other method gets its body from handleRequest,
            // based on the content-type header.
            if (TextUtils.equals("HEAD", reqOption.getMethod().toUpperCase())) {
                requestBuilder.head();
            } else {
                handleRequest(requestBuilder, reqOption, reqParam, reqOption.getData());
            }
        }
        // With caching on, a cached response up to 10 minutes old is accepted, and one up to 30
        // minutes past its freshness is accepted too.
        if (reqOption.getEnableCache()) {
            CacheControl cacheControl = new CacheControl.Builder().maxAge(
                10, TimeUnit.MINUTES)
                .maxStale(30, TimeUnit.MINUTES)
                .build();
            requestBuilder.cacheControl(cacheControl);
        }
        return requestBuilder;
    }

    /**
     * Function for obtaining the returned results.
     *
     * @return JSONObject
     */
    private JSONObject getResultData(final String reqId, final RequestOption reqOption, Response response)
        throws JSONException, IOException {
        final JSONObject result = new JSONObject();
        // The status code is set first, so it is present whatever body handling follows.
        result.put("statusCode", response.code());
        String contentType = response.header("content-type");
        AscfTrace.i(TAG,
            String.format(Locale.ROOT, "getResultData -> request.id = %s, contentType = %s, statusCode = %d", reqId,
                contentType, response.code()));

        // Streaming needs two things: enableChunked must be true and the server must send
        // text/event-stream. Otherwise the body is read whole according to responseType.
        if (reqOption.getEnableChunked() && contentType != null && contentType.contains("text/event-stream")) {
            handleEventStream(reqId, result, response);
        } else {
            // A responseType other than "text" or "arraybuffer" adds no data key to the result.
            if (TextUtils.equals(reqOption.getResponseType(), "text")) {
                handleText(result, reqOption, response);
            } else if (TextUtils.equals(reqOption.getResponseType(), "arraybuffer")) {
                handleArrayBuffer(result, response);
            }
        }
        JSONObject jsonObject = new JSONObject();
        Headers headers = response.headers();
        String cookieName = "set-cookie";
        for (int i = 0, size = headers.size(); i < size; i++) {
            // JSONObject.put replaces the value for a repeated name, so only the last of several
            // headers with the same name is kept. This includes Set-Cookie.
            jsonObject.put(headers.name(i), headers.value(i));
            // Records the exact spelling of the Set-Cookie header name. The lookup below is
            // case-sensitive.
            if ("set-cookie".equalsIgnoreCase(headers.name(i))) {
                cookieName = headers.name(i);
            }
        }
        JSONArray jsonArray = new JSONArray();
        // A single "Set-Cookie: a=1" becomes header["Set-Cookie"] = ["a=1"] and cookies = ["a=1"].
        // Without such a header, cookies is an empty array and the header object is unchanged.
        if (!TextUtils.isEmpty(jsonObject.optString(cookieName))) {
            jsonArray.put(jsonObject.optString(cookieName));
            jsonObject.put(cookieName, jsonArray);
        }
        result.put("header", jsonObject);
        result.put("cookies", jsonArray);
        // enableProfile defaults to true in RequestOption, so the profile is included unless the
        // caller turns it off.
        if (reqOption.getEnableProfile()) {
            JSONObject profile = getProfile(response);
            result.put("profile", profile);
        }
        return result;
    }

    /**
     * Get the task information obtained from the TaskMap,
     * if there is no task in the TaskMap, create a new one and stored in the TaskMap.
     *
     * @param id String
     * @return RequestTask
     */
    private RequestTask getTask(String id) {
        RequestTask task;
        // An existing task is returned as it is, so flags set by earlier listener calls or by
        // abort are kept.
        if (isTaskIdInMap(id)) {
            task = taskMap.get(id);
        } else {
            task = new RequestTask();
            taskMap.put(id, task);
        }
        return task;
    }

    private static void handleArrayBuffer(JSONObject result, Response response) {
        byte[] bytes;
        InputStream in = response.body().byteStream();
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The body is copied in 8 KB blocks into memory and then Base64-encoded without line
            // breaks, so the whole body is held in memory at once.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                stream.write(buffer, 0, length);
            }
            bytes = stream.toByteArray();
            in.close();
            JsonUtil.set(result, "data", Base64.encodeToString(bytes, Base64.NO_WRAP));
        } catch (IOException e) {
            // The IOException is turned into an AscfException. getCallback catches it and reports
            // it as a failure to assemble the result.
            throw ErrorCode.REQUEST_ERROR.createException("response.body error");
        } finally {
            // The finally block closes the stream even when a read fails partway through.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AscfTrace.e(TAG, e.getMessage());
                }
            }
        }
    }

    private void handleEventStream(String reqId, JSONObject result, Response response) throws IOException {
        BufferedSource source = response.body().source();
        Buffer buffer = new Buffer();
        // Each read moves at most 8192 bytes, and those bytes are sent at once as one Base64 chunk
        // event. Chunk boundaries follow the reads, not the event-stream message boundaries.
        while (!source.exhausted()) {
            JSONObject chunkReceivedParam = new JSONObject();
            if (source.read(buffer, 8192L) == -1) {
                break;
            }
            // readByteArray empties the buffer, so each event carries only the bytes read since
            // the last event.
            JsonUtil.set(chunkReceivedParam, "data", Base64.encodeToString(buffer.readByteArray(), Base64.NO_WRAP));
            triggerCallback("RequestTaskChunkReceived", chunkReceivedParam, reqId);
        }
        // The final result gets empty data, because the content has already gone out through the
        // chunk events.
        JsonUtil.set(result, "data", "");
    }

    private static void handleRequest(Request.Builder requestBuilder, RequestOption reqOption, Object reqParam,
        String data) {
        // The header name is matched case-insensitively, but the contains checks below compare the
        // value case-sensitively.
        String valueIgnoreCase = RequestOption.getHeaderValue(reqOption.getHeaders(), "content-type");
        AscfTrace.i(TAG, "handleRequest -> content-type = " + valueIgnoreCase);
        if (valueIgnoreCase.contains("application/x-www-form-urlencoded")) {
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            StringBuilder buffer = new StringBuilder();
            String queryString = data;
            // Form fields come from data when it is a valid query string. Otherwise they come from
            // data parsed as a JSON object. If neither applies the map is null and the form is
            // empty.
            Map<String, String> parse = StringUtils.isValidQuery(queryString) ? StringUtils
                .parseQuery(queryString, true)
                : (reqParam instanceof JSONObject) ? JsonUtil.toMap((JSONObject) reqParam) : null;
            FormBody build = getFormBuilder(parse).build();
            // The body is rebuilt from FormBody's encoded names and values. For example, fields
            // a=1 and b=2 give "a=1&b=2", with "&" only between pairs.
            for (int i = 0; i < build.size(); i++) {
                String encodedName = build.encodedName(i);
                String encodedValue = build.encodedValue(i);

                // By the so-called "X-WWW-Form-urlencoded" format, construct the "name1=value1&name2=value2".
                buffer.append(encodedName).append("=").append(encodedValue);
                if (i != build.size() - 1) {
                    buffer.append("&");
                }
            }
            RequestBody params = RequestBody.create(mediaType, buffer.toString());
            requestBuilder.method(reqOption.getMethod(), params);
        } else if (valueIgnoreCase.contains("application/json")) {
            // A JSON content-type sends the raw data string as UTF-8 bytes, under the caller's
            // exact content-type value and without reformatting.
            RequestBody requestBody = RequestBody.create(MediaType.parse(valueIgnoreCase),
                data.getBytes(StandardCharsets.UTF_8));
            requestBuilder.method(reqOption.getMethod(), requestBody);
        } else if (reqParam instanceof JSONObject) {
            // For any other content-type, data that parsed as a JSON object is sent as a form body
            // built from its fields.
            FormBody build = getFormBuilder(JsonUtil.toMap((JSONObject) reqParam)).build();
            requestBuilder.method(reqOption.getMethod(), build);
        } else {
            // As a last resort the raw data string is sent as a body with no media type. An empty
            // byte array is used when data is null.
            AscfTrace.w(TAG, "getFormBuilder -> reqParam is not JSONObject");
            RequestBody requestBody = (data != null) ? RequestBody.create(data.getBytes(StandardCharsets.UTF_8))
                : RequestBody.create(new byte[]{});
            requestBuilder.method(reqOption.getMethod(), requestBody);
        }
    }

    private static void handleText(JSONObject result, RequestOption reqOption, Response response) throws IOException {
        String dataString = response.body().string();
        // With dataType "json" the text goes through JsonUtil.parseAnyJsonSafe before it is
        // stored. Any other dataType stores the raw text.
        if (TextUtils.equals(reqOption.getDataType(), "json")) {
            JsonUtil.set(result, "data", JsonUtil.parseAnyJsonSafe(dataString, dataString, true));
        } else {
            AscfTrace.i(TAG, "datatype is not Json");
            JsonUtil.set(result, "data", dataString);
        }
    }

    /**
     * Determines if the request has been in the task Map.
     *
     * @param requestId String
     * @return boolean
     */
    private static boolean isTaskIdInMap(String requestId) {
        return taskMap.get(requestId) != null;
    }

    /**
     * Remove tasks from Map.
     *
     * @param id String
     */
    private static void removeList(String id) {
        AscfTrace.d(TAG, "remove taskMap : " + id);
        taskMap.remove(id);
    }

    private void triggerCallback(String eventName, JSONObject data, String taskId) {
        CallbackListenerOption listenerOption = new CallbackListenerOption();
        // Each event is sent with keep-alive set and with the task id as its event id.
        listenerOption.setKeepAlive(true);
        listenerOption.setEventId(taskId);
        mAppInstance.getAppService().callJsListenerWithObject(eventName, data, listenerOption);
    }

    @JSMethod(uiThread = false)
    public void abort(JSONObject param) {
        AscfTrace.d(TAG, "abort:" + param.toString());
        String id = param.optString("id");
        RequestTask task;
        // Cancelling an existing call makes OkHttp fail it as cancelled, so onFailure reports
        // "request abort" to JS.
        if (isTaskIdInMap(id)) {
            task = taskMap.get(id);
            if (task.getCall() != null) {
                AscfTrace.i(TAG, "call cancel");
                task.getCall().cancel();
            } else {
                AscfTrace.e(TAG, "no call");
            }
        } else {
            // If abort arrives before request(), it leaves a placeholder task that is already
            // marked aborted. request() then finds it and fails without sending anything.
            task = new RequestTask();
            taskMap.put(id, task);
        }
        // The flag is set on both branches. It is set after the cancel for a call that has already
        // started.
        task.setAborted(true);
    }

    /**
     * Need to get the current task request id, then find the corresponding task,
     * modify the task to cancel listening to the chunkReceived event.
     *
     * @param param The request id.
     */
    @JSMethod(uiThread = false)
    public void offChunkReceived(JSONObject param) {
        AscfTrace.d(TAG, "offChunkReceived:" + param.toString());
        String id = param.optString("id");
        RequestTask task;
        // An unknown id is ignored, and no task is created.
        if (isTaskIdInMap(id)) {
            task = taskMap.get(id);
            task.setChunkReceived(false);
        }
    }

    /**
     * Need to get the current task request id, then find the corresponding task,
     * modify the task to cancel listening to the headersReceives event.
     *
     * @param param The request id.
     */
    @JSMethod(uiThread = false)
    public void offHeadersReceived(JSONObject param) {
        AscfTrace.d(TAG, "offHeadersReceived:" + param.toString());
        String id = param.optString("id");
        RequestTask task;
        // An unknown id is ignored, as in offChunkReceived.
        if (isTaskIdInMap(id)) {
            task = taskMap.get(id);
            task.setHeadersReceived(false);
        }
    }

    @JSMethod(uiThread = false)
    public void onChunkReceived(JSONObject param) {
        AscfTrace.d(TAG, "onChunkReceived:" + param.toString());
        String id = param.optString("id");
        // Creates the task if needed, so the flag survives until request() takes the entry.
        RequestTask task = getTask(id);
        task.setChunkReceived(true);
    }

    @JSMethod(uiThread = false)
    public void onHeadersReceived(JSONObject param) {
        AscfTrace.d(TAG, "onHeadersReceived:" + param.toString());
        String id = param.optString("id");
        // The flag set here is read in onResponse to decide whether to send the headers event.
        RequestTask task = getTask(id);
        task.setHeadersReceived(true);
    }

    @JSMethod(uiThread = false)
    public void request(JSONObject param, ICallback callback) {
        // Only the id is logged: the parameters may carry cookies or authorization headers.
        AscfTrace.d(TAG, "request param id: " + param.optString("id"));
        // The HTTP cache is given the "http_cache" file under the app's internal cache sandbox.
        SandboxFile cacheFile = new SandboxFile("internal://cache", "http_cache");
        RequestOption reqOption;
        try {
            ParameterValidator.validate(ParameterRule.requestRules, param);
            // 10485760 is 10 × 1024 × 1024, a 10 MiB cache size limit.
            reqOption = new RequestOption(param, cacheFile, 10485760, getAppId());
            // A failure in any of the three steps reports its own error code and returns early,
            // before any task is created.
            checkRequestOption(reqOption);
        } catch (AscfException illegalArgumentException) {
            callback.onFail(
                illegalArgumentException.getErrorCode().createApiError(illegalArgumentException.getMessage()));
            return;
        }
        // buildParams may report a URL encoding failure while the request is still being built.
        Request.Builder requestBuilder = getRequestBuilder(reqOption, callback);
        final Call call = OkHttpUtil.newCallWithOption(requestBuilder.build(), reqOption);
        // Save the request task to a taskMap for follow-up interactions to other interfaces, like abort.
        final String reqId = reqOption.getId();
        RequestTask task;
        // The existing entry is reused so that flags set earlier by abort or by the listener
        // methods take effect.
        if (isTaskIdInMap(reqId)) {
            task = taskMap.get(reqId);
        } else {
            task = new RequestTask();
            taskMap.put(reqId, task);
        }
        task.setCall(call);
        // A request that was aborted before it was sent fails at once, and its id is freed for
        // reuse.
        if (task.isAborted()) {
            AscfTrace.i(TAG, "request abort");
            callback.onFail(ErrorCode.REQUEST_ERROR.createApiError("request abort"));
            removeList(reqId);
        } else {
            // The response is handled on OkHttp's callback thread through getCallback.
            call.enqueue(getCallback(reqId, reqOption, callback));
        }
    }
}
