/*
 * Provides shared static helpers for HTTP work: two OkHttp clients (6 s and 60 s timeouts) with
 * TLS settings, a Referer header and timing hooks, builders for JSON and signed requests, call
 * factories for downloads, WebSockets and per-call options, plus URL, header and file-extension
 * helpers. Request builders record a start time in pendingRequestTimes under a request id.
 * enqueueWithAutoClose later removes that entry in reportRequestEnd and, for signed requests, logs
 * the duration and reports it to analytics. Pre-connect helpers warm up connections on either an
 * OkHttp client or an HMS HttpClient.
 */
package com.huawei.ascf.common.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.huawei.ascf.api.network.ProgressListener;
import com.huawei.ascf.api.network.ProgressResponseBody;
import com.huawei.ascf.api.network.RequestOption;
import com.huawei.ascf.common.network.DomainAddressHelper;
import com.huawei.ascf.common.network.PreConnectCallback;
import com.huawei.ascf.common.network.PreConnectRunnable;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.network.NetworkUtil;
import com.huawei.ascf.common.utils.okhttp.OkHttpInterceptor;
import com.huawei.ascf.common.utils.okhttp.TimingEventListener;
import com.huawei.ascf.framework.capability.hmsservices.request.body.CommonRequest;
import com.huawei.ascf.framework.capability.hmsservices.request.body.DeviceInfo;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthInfo;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthService;
import com.huawei.ascf.framework.capability.hmsservices.request.header.QcAuthType;
import com.huawei.ascf.framework.capability.trace.LaunchTraceUtil;
import com.huawei.ascf.framework.control.domaincontrol.http.request.BaseRequest;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.control.hianalytics.AscfAnalytics;
import com.huawei.ascf.framework.control.hianalytics.AscfMaintainDataHianalytics;
import com.huawei.ascf.framework.control.hianalytics.DFXStoreApi;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

/**
 *  网络统一工具类，主要做初始化和请求的拼接
 *
 */
public class OkHttpUtil {
    /**
     * 请求成功错误code
     */
    private static final Integer SUCCESS_CODE = 0;

    /**
     * 请求失败错误code
     */
    private static final Integer FAILURE_CODE = -1;

    /**
     * Start time in milliseconds keyed by request id. buildJsonRequest and buildAuthRequest add
     * entries, and reportRequestEnd removes them, so each id is timed at most once; concurrent map
     * because callbacks run on OkHttp threads.
     */
    private static Map<String, Long> pendingRequestTimes = new ConcurrentHashMap<>();

    /**
     * One cache per directory, shared by all clients that use it.
     */
    private static final Map<File, Cache> sharedCaches = new HashMap<>();

    /**
     * 客户端
     */
    private static final OkHttpClient defaultClient = createClient(6000);

    /**
     * 长超时客户端
     */
    private static final OkHttpClient longTimeoutClient = createClient(60_000);


    /**
     * Static helpers only, so no instances are created.
     */
    private OkHttpUtil(){
    }
    //从url中获取文件扩展名
    private static String extractExtension(String pathOrName) {
        // Returns the lowercase extension with its dot, e.g. "Report.PDF" gives ".pdf" and
        // "a.tar.gz" gives ".gz"; "file.", "noext" or "a.b-c" (non-alphanumeric) give "".
        if (TextUtils.isEmpty(pathOrName)) return "";
        int dot = pathOrName.lastIndexOf('.');
        if (dot == -1 || dot == pathOrName.length() - 1) return "";
        String ext = pathOrName.substring(dot).toLowerCase(Locale.ROOT);
        // 只允许字母数字扩展名
        return ext.substring(1).matches("[a-z0-9]+") ? ext : "";
    }
    //从Content-Disposition提取文件扩展名
    private static String extractExtensionFromDisposition(String disposition) {
        // Returns an extension such as ".pdf" from the filename in a Content-Disposition header,
        // or "" when none is usable.
        if (TextUtils.isEmpty(disposition)) return "";
        // 先提取filename
        String fn = getHeaderParam(disposition, "filename=");
        // indexOf("filename=") does not match "filename*=", because '*' comes before '='. A header
        // with only the encoded form therefore falls through to this second lookup, where a value
        // like UTF-8''a.pdf still yields ".pdf" via the last dot.
        if (TextUtils.isEmpty(fn)) {
            // 再提取filename*（UTF-8编码）
            fn = getHeaderParam(disposition, "filename*=");
        }
        return extractExtension(TextUtils.isEmpty(fn) ? null : fn);
    }
    //从MIME类型提取扩展名
    private static String extensionFromMimeType(String mime) {
        if (TextUtils.isEmpty(mime)) return "";
        // Parameters are dropped before lookup: "Text/HTML; charset=utf-8" becomes "text/html",
        // which maps to ".html"; an unknown type maps to "".
        String raw = mime.toLowerCase(Locale.ROOT).split(";")[0].trim();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(raw);
        return TextUtils.isEmpty(ext) ? "" : ("." + ext);
    }
    //从路径提取扩展名
    private static String extensionFromPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        // Only the last path segment is examined, so a dot in a directory name ("/v1.2/file") does
        // not count, and "/v1.2/file" gives "".
        int slash = path.lastIndexOf('/');
        String last = slash != -1 ? path.substring(slash + 1) : path;
        return extractExtension(last);
    }

    /**
     * getShortUrlPath
     *
     * @param fullPath urlPath
     */
    @NonNull
    private static String shortPath(String fullPath) {
        // Keeps the last three non-empty segments: "/api/v1/user/info" gives "v1/user/info", and
        // "/a//b" gives "a/b". Used so logs and reports carry a short path rather than the full
        // URL.
        String[] seg = fullPath.split("/");
        List<String> validPath = new ArrayList<>();
        for (String s : seg) {
            if (!s.isEmpty()) {
                validPath.add(s);
            }
        }
        return String.join("/",
                validPath.subList(Math.max(0, validPath.size() - 3), validPath.size()));

    }

    public static boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !url.matches(
            "^(http|https)?:\\/\\/([a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*\\.?)?(:\\d+)?(\\/.*)?(\\?.*)?(#.*)?$");
    }
    /**
     * 创建客户端对象
     *
     * @return 客户端对象
     */
    private static OkHttpClient createClient(int milliseconds) {
        // 创建okhttp对象并设置连接超时时长、读取超时、写入超时
        return (new OkHttpClient.Builder())
                .connectTimeout(milliseconds, TimeUnit.MILLISECONDS)
                .readTimeout(milliseconds, TimeUnit.MILLISECONDS)
                .writeTimeout(milliseconds, TimeUnit.MILLISECONDS)
                .sslSocketFactory(SecureUtils.getSslSocketFactory(), SecureUtils.getTrustManager())
                .eventListenerFactory(TimingEventListener::new)
                .addInterceptor(chain -> addReferer(chain))
                .addInterceptor(new OkHttpInterceptor())
                .build();
    }

    /**
     * 统计网络请求的耗时，并且把耗时统计数据存储到后台
     *
     * @param request 网络请求
     * @param result 状态码 OR 异常信息
     * @param response 回应
     */
    private static void reportRequestEnd (Request request, String result, boolean response) {
        // Signed requests from buildAuthRequest carry the id inside the QcAuthInfo JSON header;
        // requests from buildJsonRequest carry it in a plain requestId header.
        String qcAuthInfo = request.header("QcAuthInfo");
        // For unsigned requests the pending entry is only removed so the map does not keep it;
        // nothing is logged or reported.
        if (qcAuthInfo == null) {
            String jsonRequestId = request.header("requestId");
            if (jsonRequestId != null) {
                pendingRequestTimes.remove(jsonRequestId);
            }
            return;
        }
        String requestId = JsonUtil.getStringValue(qcAuthInfo, "requestId", "");
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        // remove() both fetches and clears the start time, so a second call for the same id, or an
        // id never recorded, returns here without reporting.
        Long costStartTime = pendingRequestTimes.remove(requestId);
        if (costStartTime == null) {
            return;
        }
        String shortUrlPath = getShortUrlPath(request.url().url());
        AscfTrace.i("OkHttpUtil", "[Network-Request] [end] url: " + shortUrlPath
                + ", requestId: " + requestId + ", costTime: " + (System.currentTimeMillis() - costStartTime)
                + ", response: " + response + ", result: " + result);
        // On success result holds the HTTP status code as text (from String.valueOf in onResponse)
        // and is parsed back to an int; on failure the status is -1 and the exception message is
        // stored as the description.
        DFXStoreApi.StoreBean storeBean = response
                ? new DFXStoreApi.StoreBean(request.method(), shortUrlPath, Integer.parseInt(result), SUCCESS_CODE,
                "success", costStartTime, System.currentTimeMillis())
                : new DFXStoreApi.StoreBean(request.method(), shortUrlPath, -1, FAILURE_CODE,
                result, costStartTime, System.currentTimeMillis());

        AscfMaintainDataHianalytics.getInstance().reportStoreApi(storeBean);
    }
    /**
     * Runs as the first application interceptor of both base clients. addHeader appends, so a
     * Referer already on the request is kept alongside the added one.
     */
    private static Response addReferer(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // 构建新请求并且允许修改它
        Request modifiedRequest = request.newBuilder()
                .addHeader("Referer", PathUtil.getReferer())
                .build();
        return chain.proceed(modifiedRequest);
    }
    /**
     * 解析HTTP头参数值（去引号/分号/空格）
     */
    private static String parseHeaderValue(String raw) {
        // Applied to the text after a header parameter key: "\"a.pdf\"; size=10" is cut at ';' to
        // "\"a.pdf\"" and then unquoted to a.pdf.
        if (TextUtils.isEmpty(raw)) return "";
        // 截取分号前的内容（过滤charset=utf-8等参数）
        int semi = raw.indexOf(';');
        String val = (semi != -1) ? raw.substring(0, semi).trim() : raw.trim();
        // 去首尾引号（支持""）
        return (val.length() >= 2 && val.startsWith("\"") && val.endsWith("\""))
                ? val.substring(1, val.length() - 1)
                : val;
    }


    /**
     * 功能描述：完成网络的异步（enqueue）请求
     *
     * @param request 网络请求
     * @param callback 请求回调
     */
    public static void enqueue(Request request, Callback callback) {
        // Same as enqueueWithAutoClose with the response closed after the callback returns.
        enqueueWithAutoClose(request, callback, true);
    }

    public static void enqueueWithAutoClose(Request request, Callback callback, boolean isAutoclose) {
        // With a null argument nothing is sent and the callback is never invoked, so callers get
        // no notification.
        if (request == null || callback == null) {
            AscfTrace.e("OkHttpUtil", "enqueue with invalid param");
            return;
        }
        // Always uses the 6-second default client, regardless of the request.
        defaultClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException exception) {
                // When the device has no active network, the original IOException is replaced by a
                // NetworkException before it reaches the callback.
                if (!NetworkUtil.isActiveNetworkAvailable(AscfFramework.getContext())) {
                    AscfTrace.e("OkHttpUtil", "Network is not available, request failed");
                    exception = new NetworkException("Network not available");
                }
                // The failure is reported before the caller's callback runs; the exception message
                // becomes the report description.
                reportRequestEnd(request, exception.getMessage(), false);
                callback.onFailure(call, exception);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                AscfTrace.i("OkHttpUtil", "onResponse isAutoclose: " + isAutoclose + ", hash: " + request.hashCode());
                // try-with-resources closes the response once callback.onResponse returns, so the
                // callback must read the body synchronously; with isAutoclose false the callback
                // owns closing it.
                if (isAutoclose) {
                    try (Response closeableResponse = response) {
                        callback.onResponse(call, response);
                    } finally {
                        AscfTrace.i("OkHttpUtil", "onResponse closed, hash: " + request.hashCode());
                    }
                } else {
                    callback.onResponse(call, response);
                }
                // Runs after the callback and after any close; it reads only the status code.
                reportRequestEnd(request, String.valueOf(response.code()), true);
            }
        });
    }

    /**
     * 获取不同情况下的Call
     *
     * @param request 网络请求
     * @param callOption Option
     * @return 网络请求的Call
     */
    public static Call newCallWithOption(Request request, RequestOption callOption) {
        // A null option uses the shared 60-second client as is.
        if (callOption == null) {
            return longTimeoutClient.newCall(request);
        } else {
            // newBuilder derives a client that shares the connection pool and dispatcher of
            // longTimeoutClient while allowing per-call settings.
            OkHttpClient.Builder clientBuilder = longTimeoutClient.newBuilder();
            OkHttpClient client;
            if (callOption.getEnableHttp2()) {
                clientBuilder.protocols(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2));
            }

            // The cache comes from getSharedCache, so all option-based calls that name the same
            // directory use one Cache instance.
            if (callOption.getEnableCache()) {
                clientBuilder.cache(getSharedCache(callOption.getCacheFile(), callOption.getMaxCacheSize())).build();
            }

            // Only the read timeout is overridden, in milliseconds, and OkHttp treats 0 as no
            // timeout; connect and write stay at 60 seconds.
            client = clientBuilder.readTimeout(callOption.getTimeout(), TimeUnit.MILLISECONDS).build();
            return client.newCall(request);
        }
    }

    /**
     * Synchronized because sharedCaches is a plain HashMap. Lookup is by File equality, and the
     * size passed when a directory is first seen is kept, so later calls with a different maxSize
     * get the existing cache.
     */
    private static synchronized Cache getSharedCache(File directory, long maxSize) {
        Cache cache = sharedCaches.get(directory);
        if (cache == null) {
            cache = new Cache(directory, maxSize);
            sharedCaches.put(directory, cache);
        }
        return cache;
    }

    /**
     * 预联接QC域名地址
     */
    public static void preConnectDefault() {
        // Warms a connection to the RPK info host on the default client, which enqueue uses.
        OkHttpUtil.preConnectOkHttp(defaultClient, DomainAddressHelper.getRpkInfosUrl());
    }

    /**
     * 创建支持下载进度的下载请求Call对象
     *
     * @param request 网络请求
     * @param listener 监听器
     * @param requestId 网络请求id
     * @return 网络请求的Call
     */
    public static Call newDownloadCall(Request request, ProgressListener listener, String requestId) {
        // Builds a one-off client per download so the interceptor can capture this listener and
        // requestId; it shares the pool and dispatcher of longTimeoutClient.
        return longTimeoutClient.newBuilder()
                .addInterceptor(new Interceptor() {

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        // Non-2xx responses are closed and turned into an IOException, so the
                        // call's failure path handles them and the progress listener sees no body.
                        if (!originalResponse.isSuccessful()) {
                            // 回包异常主动关闭连接
                            if (originalResponse.body() != null) {
                                originalResponse.close();
                            }
                            throw new IOException("Download failed: HTTP " + originalResponse.code());
                        }
                        if (originalResponse.body() != null) {
                            // contentLength is -1 when the server sends no length, and the
                            // listener receives that value unchanged.
                            final long contentLength = originalResponse.body().contentLength();
                            listener.onSizeCheck(contentLength, requestId);
                        }
                        // The body is wrapped so that reads through it are forwarded to the
                        // listener under this requestId.
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(), listener, requestId))
                                .build();
                    }
                })
                .build()
                .newCall(request);
    }

    /**
     * New WebSocket连接
     *
     * @param request request
     * @param connectListener connectListener
     */
    public static void newWebSocket(Request request, WebSocketListener connectListener) {
        // Opens the socket on the 60-second client; events arrive through connectListener.
        longTimeoutClient.newWebSocket(request, connectListener);
    }

    /**
     * 功能描述：拼接参数到URL
     *
     * @param url request
     * @param params params
     * @return String
     */
    public static String appendQueryParams(String url, Map<String, String> params) {
        // Non-http(s) URLs, and null or empty params, return the input unchanged.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (params == null || params.size() == 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder uriBuilder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return uriBuilder.build().toString();
    }

    /**
     * Json String转Map
     *
     * @param jsonString 需要转换的json
     * @return Map<String, String>
     */
    public static Map<String, String> jsonToMap(JSONObject jsonString) {
        // A null JSON object gives an empty mutable map; each value is stored through optString,
        // so non-string values become their text form.
        Map<String, String> headerMap = new HashMap<>();
        if (jsonString ==  null) {
            return headerMap;
        }
        Iterator<String> iterator = jsonString.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonString.optString(key);
            headerMap.put(key, value);
        }
        return headerMap;
    }

    /**
     * Map<String, List<String>>转Json
     *
     * @param headers 需要转换的值
     * @return JSONObject
     */
    public static JSONObject headersToJson(Map<String, List<String>> headers) {
        JSONObject result = new JSONObject();
        JSONObject headersJson = new JSONObject();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // List values are joined with ';', e.g. Set-Cookie [a=1, b=2] becomes "a=1;b=2",
                // and a null or empty list becomes "". The result is wrapped as {"header": {...}},
                // so null input gives {"header":{}}.
                String value = entry.getValue() != null && !entry.getValue().isEmpty()
                        ? String.join(";", entry.getValue())
                        : "";
                JsonUtil.set(headersJson, entry.getKey(), value);
            }
        }
        JsonUtil.set(result, "header", headersJson);
        return result;
    }

    /**
     * 构建基于Json格式的Request请求
     *
     * @param url       服务器网络URL
     * @param bodyData  请求参数
     * @return OkHttp Request
     */
    public static Request buildJsonRequest(String url, Object bodyData) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JsonUtil.toJsonStr(bodyData));
        long ts = System.currentTimeMillis();
        String requestId = RequestUtil.generateRequestId();
        // Records the start time under the new requestId header; reportRequestEnd removes it for
        // these requests without reporting a duration.
        pendingRequestTimes.put(requestId, System.currentTimeMillis());
        return new Request.Builder().url(url).addHeader("requestId", requestId)
                .addHeader("ts", ts + "")
                .post(body).build();
    }

    /**
     * getSessionAuthRequest
     *
     * @param url       url
     * @param sessionBody sessionBody
     * @param <T> 泛型
     * @return Request
     */
    public static <T> Request buildSessionAuthRequest(String url, CommonRequest sessionBody) {
        // Signs the body with SESSION_AUTH; see buildAuthRequest for null handling.
        return buildAuthRequest(url, sessionBody, QcAuthType.SESSION_AUTH);
    }

    /**
     * buildAuthRequest
     *
     * @param url       url
     * @param commonRequest sessionBody
     * @param qcAuthType qcAuthType
     * @return Request
     */
    public static Request buildAuthRequest(String url, CommonRequest commonRequest, QcAuthType qcAuthType) {
        // qcAuthType and commonRequest are dereferenced, so both must be non-null.
        AscfTrace.i("OkHttpUtil", "getRequestWithAuth start, qcAuthType = "
                + qcAuthType.getCode());

        // Device info is set before the body is serialized and before signing, so both the JSON
        // body and the auth info include it.
        commonRequest.setDeviceInfo(new DeviceInfo(AscfFramework.getContext()));
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json"), JsonUtil.toJsonStr(commonRequest));

        // 构建签名参数QcAuthInfo
        LaunchTraceUtil.recordEvent("BuildAuthInfo");
        QcAuthInfo qcAuthInfo = QcAuthService.buildAuthInfo(qcAuthType, commonRequest);
        LaunchTraceUtil.recordStage("BuildAuthInfo");
        // When signing fails this returns null and records no start time, so callers must check
        // for null before enqueueing.
        if (qcAuthInfo == null) {
            AscfTrace.e("OkHttpUtil", "getRequestWithAuth failed, qcAuthInfo is null");
            return null;
        }
        AscfAnalytics.logInfo("OkHttpUtil", "[Network-Request] [start] url: " + shortPath(url) + ", requestId: " + qcAuthInfo.getRequestId());
        // Keyed by the same requestId that is serialized into the QcAuthInfo header, which is how
        // reportRequestEnd finds the start time.
        pendingRequestTimes.put(qcAuthInfo.getRequestId(), System.currentTimeMillis());
        return new Request.Builder().url(url)
                .addHeader("QcAuthInfo", JsonUtil.toJsonStr(qcAuthInfo))
                .addHeader("User-Agent", buildUserAgent())
                .post(body).build();
    }

    /**
     * Format is "QuickAppCenterAndroid##<app version>##<brand>##<model>", with "##" as the
     * separator.
     */
    private static String buildUserAgent() {
        StringBuffer userAgent = new StringBuffer();
        userAgent.append("QuickAppCenterAndroid");
        userAgent.append("##");
        userAgent.append(AscfQuickAppAdapter.getInstance().getQuickAppVersionName());
        userAgent.append("##");
        userAgent.append(Build.BRAND);
        userAgent.append("##");
        userAgent.append(Build.MODEL);
        AscfTrace.d("OkHttpUtil", "userAgent: " + userAgent);
        return userAgent.toString();
    }

    /**
     * 正则提取url path
     *
     * @param url url
     * @return String
     */
    public static String getShortUrlPath(URL url) {
        // A null URL gives "", and any exception while reading the path gives "unknown"; otherwise
        // the path goes through shortPath.
        if (url == null) {
            return "";
        }
        try {
            String path = url.getPath();
            return shortPath(path);
        } catch (Exception e) {
            AscfTrace.w("OkHttpUtil", "can parse http url");
            return "unknown";
        }
    }

    public static String urlEncode(String value) {
        try {
            // URLEncoder writes spaces as '+', which is replaced with %20: "a b&c" becomes
            // "a%20b%26c". Any exception returns the input unchanged.
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name()).replace("+","%20");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Returns an extension with its dot (e.g. ".pdf") or "". Sources are tried in order, and the
     * first non-empty one wins: Content-Disposition filename, the last URL path segment, then the
     * Content-Type mapping.
     */
    public static String getFileName(Response response) {
        // 1. 从Content-Disposition提取
        String fileName = extractExtensionFromDisposition(response.header("Content-Disposition"));
        if (!TextUtils.isEmpty(fileName)) return fileName;

        // 2. 从URL路径提取
        fileName = extensionFromPath(response.request().url().encodedPath());
        if (!TextUtils.isEmpty(fileName)) return fileName;

        // 3. 从Content-Type映射扩展名
        fileName = extensionFromMimeType(response.header("Content-Type"));
        return fileName;
    }

    /**
     * 提取HTTP头字段中的参数值
     * @param headerValue HTTP头字段值（如Content-Disposition）
     * @param paramKey 目标参数名（如filename=）
     * @return 解析后的参数值，无则空字符串
     */
    private static String getHeaderParam(String headerValue, String paramKey) {
        if (TextUtils.isEmpty(headerValue) || TextUtils.isEmpty(paramKey)) return "";
        // Uses the first occurrence of the key, and the value runs only to the next ';', with
        // surrounding quotes removed.
        int start = headerValue.indexOf(paramKey);
        return (start == -1) ? "" : parseHeaderValue(headerValue.substring(start + paramKey.length()));
    }

    /**
     * 预连接OkHttp服务器
     */
    public static void preConnectOkHttp(OkHttpClient client, String url) {
        // client is dereferenced below and must be non-null; only the URL is checked.
        AscfTrace.i("OkHttpUtil", "preConnectOkHttp start");

        if (StringUtils.isEmptyString(url)) {
            AscfTrace.w("OkHttpUtil", "preConnectOkHttp Client or url is null.");
            return;
        }

        // Skips warming when five or more idle connections already sit in the pool.
        if (client.connectionPool().idleConnectionCount() >= 5) {
            AscfTrace.w("OkHttpUtil", "preConnectOkHttp idle connection exceed 5");
            return;
        }
        PreConnectCallback callback = new PreConnectCallback() {
            @Override
            public void onConnected(@NonNull String request) {
                AscfTrace.i("OkHttpUtil", "preConnectOkHttp connectCompleted");
            }

            @Override
            public void onFailure(@NonNull Throwable throwable) {
                AscfTrace.w("OkHttpUtil", "preConnectOkHttp connectFailed, " + throwable.getMessage());
            }
        };

        // Runs on OkHttp's own dispatcher executor, so no extra thread is created; the callback
        // only logs the outcome.
        PreConnectRunnable connectRunnable = new PreConnectRunnable(client, url, callback);
        //在okhttp的内部线程池中运行
        client.dispatcher().executorService().execute(connectRunnable);
    }

    /**
     * 预联接HTTP服务器
     *
     * @param url 服务器网络URL地址
     */
    public static void preConnectHttp(HttpClient httpClient,String url) {
        // Sends a request on the HMS HttpClient with the option connect_empty_body set to true;
        // both callbacks only log the result and URL.
        AscfTrace.i("OkHttpUtil", "preConnectHttp start");

        JSONObject connectParam = new JSONObject();
        JsonUtil.set(connectParam,"connect_empty_body",Boolean.TRUE);

        httpClient.newSubmit(httpClient.newRequest().url(url).options(connectParam.toString()).build()).enqueue(new com.huawei.hms.network.httpclient.Callback<ResponseBody>() {
            @Override
            public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                AscfTrace.i("OkHttpUtil", "preConnectHttp onFailure, " + throwable.getMessage());
                AscfTrace.d("OkHttpUtil", "preConnectHttp url: " + url);
            }

            @Override
            public void onResponse(Submit<ResponseBody> submit, com.huawei.hms.network.httpclient.Response<ResponseBody> response) {
                AscfTrace.i("OkHttpUtil", "preConnectHttp onResponse isOk:" + response.isOK());
                AscfTrace.d("OkHttpUtil", "preConnectHttp url: " + url);
            }
        });
    }
}
