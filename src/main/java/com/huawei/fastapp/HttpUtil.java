/*
 * Sends HTTP POST requests through a shared network client and fills an HttpResult with status,
 * body, trace ids and failure hints. Multipart uploads enter at postForm or postMultipart, which
 * check their inputs, then build text and file parts in postMultipartFile and read the reply with
 * readResponse. Raw byte posts go through postBytes, which keeps the running call in currentSubmit
 * so cancel can abort it, decodes the reply in parseResponseBody, and on I/O failure lets
 * checkDnsFailure decide between a fallback flag and a rethrown IOException. The cached system
 * user agent, the random code with its timestamp, and the performance-trace and concurrency
 * switches are static, so every instance in the process shares them.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hms.network.base.common.Headers;
import com.huawei.hms.network.base.common.MediaType;
import com.huawei.hms.network.base.common.MultipartBody;
import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.RequestBody;
import com.huawei.hms.network.httpclient.RequestFinishedInfo;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpUtil {
    public static final String LOG_TAG = "HttpUtil";
    public static final String CONTENT_TYPE_GZIP = "application/x-gzip";
    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_JSON_ALT = "application/json";
    public static final String CONTENT_TYPE_PROTOBUF = "application/x-protobuf";
    public static final String CONTENT_TYPE_GZIP_ALT = "application/x-gzip";
    public static final String CONTENT_TYPE_FORM_ALT = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    /**
     * Thirty days in milliseconds, 30 * 24 * 60 * 60 * 1000 = 2,592,000,000; the leading 30L keeps
     * the product in long arithmetic, because it is larger than the int maximum of 2,147,483,647.
     */
    public static final long USER_AGENT_CACHE_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /**
     * Twenty minutes, 20 * 60 * 1000 = 1,200,000 ms, measured from the moment setRandomCode stored
     * the code.
     */
    public static final long RANDOM_CODE_VALID_MILLIS = 20 * 60 * 1000L;
    public static final String SYS_USER_AGENT_KEY = "sys_user_agent_key";
    public static final String SYS_TIME_MILLIS_KEY = "sys_time_millis_key";
    public List<String> backupHosts = null;
    public String sourceTag = null;
    /**
     * Set by postBytes before it executes, so cancel called from another thread can abort the call
     * that is running; postMultipartFile uses a local submit and cannot be cancelled this way.
     */
    public Submit<ResponseBody> currentSubmit;
    /**
     * Starts true only below API level R (30), and setConcurrentEnabled can change it later; it is
     * only read through isConcurrentEnabled.
     */
    public static boolean concurrentEnabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    public static boolean performanceTraceEnabled = false;
    /**
     * Process-wide memo for getSysUserAgent; while it is non-empty, preferences and WebSettings
     * are not consulted again.
     */
    public static String cachedSysUserAgent = "";
    /**
     * Boxed so that null can mean a code was never stamped; isRandomCodeValid treats null as
     * expired.
     */
    public static Long randomCodeTime;
    public static String randomCode = "";

    // Reads the performance-trace switch from the host app's flavor config, when that class exists.
    static {
        RunnableTask task = new RunnableTask() {
            @Override
            public void run() {
                try {
                    Class<?> c = Class.forName("com.huawei.appmarket.service.appconfig.serverkit.FlavorsConfig");
                    Field field = c.getDeclaredField("ENABLE_PERFORM_HEADER");
                    field.setAccessible(true);
                    Object headerEnabled = field.get(c);
                    // A field whose value is null turns tracing off; a non-Boolean value would
                    // throw ClassCastException, which the catch below does not cover.
                    HttpUtil.setPerformanceTrace(headerEnabled != null ? (boolean) headerEnabled : false);
                    AppLogger.info(LOG_TAG, "finish get header config from hiapp project");
                } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                    // When the config class or field is absent, performanceTraceEnabled keeps its
                    // default of false.
                    AppLogger.debug(LOG_TAG, "caught an exception while request to get switch by reflection,not HiApp env,disable perform header");
                }
            }
        };
        // Runs on a background executor so loading this class does not wait on reflection, which
        // means requests sent before the task finishes go out without the Performance-Trace
        // header.
        AsyncTasks.INSTANCE.execute(task);
    }

    /**
     * Returns the value it stores so it can be used inside an expression.
     */
    public static boolean setPerformanceTrace(boolean perform) {
        performanceTraceEnabled = perform;
        return perform;
    }

    /**
     * Aborts only the request postBytes last started on this instance; if no request was started
     * it does nothing, and a failing cancel is logged, not thrown.
     */
    public void cancel() {
        if (currentSubmit != null) {
            try {
                currentSubmit.cancel();
            } catch (Exception e) {
                AppLogger.error(LOG_TAG, "httputil abort exception (networkkit):" + e.toString());
            }
        }
    }

    /**
     * Each map key becomes the form field name and each value is a file path; only the last path
     * segment is sent as the filename, so {"log": "/data/a/b.zip"} gives name="log" and
     * filename="b.zip".
     */
    public final void addFileParts(Map<String, String> fileMap, MultipartBody.Builder builder) {
        for (Map.Entry<String, String> entry : fileMap.entrySet()) {
            String fileName = entry.getKey();
            String file = entry.getValue();
            File realFile = new File(file);
            // The part body is built from the File itself, so the path is read when the request is
            // sent, not here.
            builder.addPart(Headers.of("Content-Disposition", "form-data; name=" + "\"" + fileName + "\"" + ";filename=\"" + realFile.getName() + "\""),
                RequestBodyProviders.create(MediaType.parse(CONTENT_TYPE_MULTIPART + "; charset=UTF-8"), realFile));
        }
    }

    /**
     * Builds a form-type multipart body from the text fields and then the files, adds headers,
     * executes synchronously and reads the reply. Every exception and OutOfMemoryError is logged
     * and swallowed, so a failed call returns an HttpResult whose code is still 0 and whose body
     * is null.
     */
    public final HttpResult postMultipartFile(String url, String hostHeader, Map<String, String> fieldMap, Map<String, String> fileMap,
                                         String userAgent, boolean encryptStringField) {
        HttpResult result = new HttpResult();
        Submit<ResponseBody> submit = null;
        Response<ResponseBody> response = null;
        // Holds the reply streams that readResponse opens, so the finally block can close them
        // even when reading throws.
        StreamHolder holder = new StreamHolder();
        try {
            // One shared client is used instead of a new one per request.
            HttpClient httpClient = NetworkClientManager.getDefaultClient();
            AppLogger.info(LOG_TAG, "start uploadFileStream");
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            multiBuilder.setType(MultipartBody.FORM);
            MediaType mediaType = MediaType.parse("text/plain; charset=UTF-8");
            for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
                String fieldName = entry.getKey();
                String value = entry.getValue();
                // postForm passes true and postMultipart passes false, so only form uploads have
                // their field values run through StringUtils.encode.
                if (encryptStringField) {
                    value = StringUtils.encode(value);
                }
                RequestBody formBody = RequestBodyProviders.create(mediaType, value);
                multiBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=" + "\"" + fieldName + "\"",
                    "Content-Transfer-Encoding", "8bit"), formBody);
            }
            addFileParts(fileMap, multiBuilder);
            RequestBody multiBody = multiBuilder.build();
            Request.Builder builder = httpClient.newRequest().url(url).requestBody(multiBody).method("POST");
            if (performanceTraceEnabled) {
                builder.addHeader("Performance-Trace", "true");
            }
            builder.addHeader("Charsert", "UTF-8");
            // Copies the multipart content type, which carries the boundary the server needs to
            // split the parts.
            builder.addHeader("Content-Type", multiBody.contentType());
            if (!StringUtils.isBlank(hostHeader)) {
                builder.addHeader("Host", hostHeader);
            }
            // The sysUserAgent header is added only when a caller user agent is present; the first
            // getSysUserAgent call fills the cache, so the second returns the same value without
            // reading preferences again.
            if (!StringUtils.isBlank(userAgent)) {
                builder.addHeader("User-Agent", userAgent);
                if (!StringUtils.isBlank(getSysUserAgent())) {
                    builder.addHeader("sysUserAgent", getSysUserAgent());
                }
            }
            Request request = builder.build();
            submit = httpClient.newSubmit(request);
            // Blocks the calling thread until the reply headers arrive, so this must not run on
            // the main thread.
            response = submit.execute();
            readResponse(result, response, holder);
        } catch (OutOfMemoryError error) {
            AppLogger.error(LOG_TAG, "doNetworkClientPostFile OutOfMemoryError error");
        } catch (IOException ioe) {
            AppLogger.error(LOG_TAG, "IOException doNetworkClientPostFile error");
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "Exception doNetworkClientPostFile error: " + e.getClass());
        } finally {
            if (submit != null) {
                // No trace id is set on this path, so the finished-request log shows null for the
                // response trace id.
                logRequestFinished(submit.getRequestFinishedInfo(), result.getTraceId());
            }
            closeStreams(holder.getInput(), holder.getOutput());
            // Closes the response last, after the streams that were reading from its body.
            IoUtils.closeQuietly(response);
        }
        return result;
    }

    /**
     * Always records the status code; on success it reads the body as UTF-8 text, and on failure
     * it copies the maintenance end time and retry-after headers when present. The readers are
     * stored in the holder instead of being closed here, so the caller owns closing them.
     */
    public static void readResponse(HttpResult result, Response<ResponseBody> response, StreamHolder holder) throws IOException {
        result.setCode(response.getCode());
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.getBody();
            if (responseBody != null) {
                holder.setInputStream(responseBody.getInputStream());
            }
            holder.setInputStreamReader(new InputStreamReader(holder.getInputStream(), "UTF-8"));
            holder.setBufferedReader(new BufferedReader(holder.getInputStreamReader()));
            // The second argument is 100 * 1024 = 102400.
            String body = HexEncoder.readStringByOneChar(holder.getBufferedReader(), 100 * 1024);
            result.setBody(body);
        } else {
            // These headers are read only for unsuccessful replies, where the caller may want to
            // wait or retry.
            String date = HeaderUtil.getResponseHeader(response, "Maintain-Endtime");
            if (!TextUtils.isEmpty(date)) {
                result.setMaintainEndTime(date);
            }
            String retryAfter = HeaderUtil.getResponseHeader(response, "retry-after");
            if (!TextUtils.isEmpty(retryAfter)) {
                result.setRetryAfter(retryAfter);
            }
            AppLogger.error(LOG_TAG, "bad response:" + result.getCode());
        }
    }

    /**
     * Returns true when the request must not be sent, meaning url, body or userAgent is blank or
     * the file map is null; an empty file map passes. The checks run in order and only the first
     * failure is logged.
     */
    public final boolean checkParams(String url, String requestBody, Map<String, String> uploadFileMap, String userAgent) {
        if (StringUtils.isBlank(url)) {
            AppLogger.warn(LOG_TAG, "url is null, return.");
            return true;
        }
        if (StringUtils.isBlank(requestBody)) {
            AppLogger.warn(LOG_TAG, "body is null, return.");
            return true;
        }
        if (StringUtils.isBlank(userAgent)) {
            AppLogger.warn(LOG_TAG, "userAgent is null, return.");
            return true;
        }
        if (uploadFileMap == null) {
            AppLogger.warn(LOG_TAG, "fileMap is null, return.");
            return true;
        }
        return false;
    }

    /**
     * Called only after an IOException in postBytes. If the client resolved the host through
     * DNKeeper or HTTPDNS (case-insensitive), it sets fallbackFlag and returns normally, so
     * postBytes returns the result with that flag set. Any other DNS type, a null dnsType or
     * missing metrics ends in an IOException. The IOException thrown in the else branch is itself
     * caught by the catch below, so callers see the "other exception" message.
     */
    public final void checkDnsFailure(Submit<ResponseBody> submit, HttpResult result) throws IOException {
        try {
            String dnsType = submit.getRequestFinishedInfo().getMetrics().getDnsType();
            AppLogger.error(LOG_TAG, "doRealPost IOException dnsType: " + dnsType);
            if (dnsType.equalsIgnoreCase("DNKeeper") || dnsType.equalsIgnoreCase("HTTPDNS")) {
                result.setFallbackFlag(true);
            } else {
                result.setFallbackFlag(false);
                throw new IOException("setRequestFailFlag IOException");
            }
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "setRequestFailFlag other exception, throw out..." + e.getClass());
            throw new IOException("setRequestFailFlag other exception");
        }
    }

    /**
     * Debug-only diagnostics: it logs both header sets, then logs encoding and content-type pairs
     * whose header values do not overlap, and it never changes the request or result.
     */
    public final void checkResponseHeaders(Request request, Response<ResponseBody> response) {
        if (!AppLogger.isDebugEnabled()) {
            return;
        }

        AppLogger.info(LOG_TAG, "request header: " + request.getHeaders() + "; response header: " + response.getHeaders());

        long startTime = TimeUtils.nanoTime();
        String requestAE = HeaderUtil.getRequestHeader(request, "Accept-Encoding");
        // A missing Accept-Encoding or Content-Encoding counts as "br,gzip", so when both are
        // absent they compare equal and nothing is logged.
        requestAE = TextUtils.isEmpty(requestAE) ? "br,gzip" : requestAE;
        String responseAE = HeaderUtil.getResponseHeader(response, "Content-Encoding");
        responseAE = TextUtils.isEmpty(responseAE) ? "br,gzip" : responseAE;
        if (!isHeaderMatch(requestAE, responseAE)) {
            AppLogger.info(LOG_TAG, "checkResponseNew: request Accept-Encoding: " + requestAE + ", response Content-Encoding: " + responseAE);
        }
        String requestAccept = HeaderUtil.getRequestHeader(request, "Accept");
        String responseCts = HeaderUtil.getResponseHeader(response, "Content-Type");
        if (!isHeaderMatch(requestAccept, responseCts)) {
            AppLogger.info(LOG_TAG, "checkResponseNew: request Accept: " + requestAccept + ", response Content-Type: " + responseCts);
        }

        AppLogger.info(LOG_TAG, "checkResponseNew time cost: " + TimeUtils.elapsedMillis(startTime));
    }

    /**
     * Two headers match when either contains the other, ignoring case only for whole-string
     * equality; for example "application/x-protobuf; charset=UTF-8" matches
     * "application/x-protobuf". A blank or null value never matches.
     */
    public static boolean isHeaderMatch(String requestHeader, String responseHeader) {
        if (StringUtils.isBlank(requestHeader) || StringUtils.isBlank(responseHeader)) {
            return false;
        }
        if (requestHeader.equalsIgnoreCase(responseHeader) || requestHeader.contains(responseHeader)
            || responseHeader.contains(requestHeader)) {
            return true;
        }
        return false;
    }

    /**
     * Each stream is closed on its own, so a failure closing one does not skip the other; null
     * arguments are passed straight to IoUtils.closeQuietly.
     */
    public static void closeStreams(InputStream inputStream, DataOutputStream dataOutputStream) {
        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(dataOutputStream);
    }

    /**
     * A blank url or a null map returns an empty HttpResult with code 0 without touching the
     * network; field values are sent as given.
     */
    public HttpResult postMultipart(String url, String hostHeader, Map<String, String> fieldMap, Map<String, String> fileMap, String userAgent) {
        if (StringUtils.isBlank(url) || fieldMap == null || fileMap == null) {
            return new HttpResult();
        }
        boolean encryptStringField = false;
        return postMultipartFile(url, hostHeader, fieldMap, fileMap, userAgent, encryptStringField);
    }

    /**
     * The body is a query string such as "a=1&b=2"; it becomes the text fields, whose values are
     * then encoded in postMultipartFile.
     */
    public HttpResult postForm(String url, String hostHeader, String body, Map<String, String> uploadFileMap, String userAgent) {
        if (checkParams(url, body, uploadFileMap, userAgent)) {
            return new HttpResult();
        }
        Map<String, String> fieldMap = parseQueryParams(body);
        return postMultipartFile(url, hostHeader, fieldMap, uploadFileMap, userAgent, true);
    }

    public static boolean isConcurrentEnabled() {
        return concurrentEnabled;
    }

    /**
     * Returns the browser default user agent, cached in memory and in the "is_flag" preferences
     * together with the time it was stored. The WebSettings value is fetched again when the stored
     * value is empty or older than 30 days; for example, a value stored 31 days ago is replaced on
     * the first call of a new process. Any Throwable yields "".
     */
    public static String getSysUserAgent() {
        try {
            // Once the memo holds a value, the 30-day age check is not applied again in this
            // process.
            if (!TextUtils.isEmpty(cachedSysUserAgent)) {
                return cachedSysUserAgent;
            }
            SharedPreferences pref = ApplicationWrapper.e().c().getSharedPreferences("is_flag", Context.MODE_PRIVATE);
            cachedSysUserAgent = pref.getString(SYS_USER_AGENT_KEY, "");
            long lastTime = pref.getLong(SYS_TIME_MILLIS_KEY, 0L);
            if (TextUtils.isEmpty(cachedSysUserAgent) || (lastTime + USER_AGENT_CACHE_MILLIS) < System.currentTimeMillis()) {
                AppLogger.info(LOG_TAG, "getSysUserAgent from webSettings");
                cachedSysUserAgent = WebSettings.getDefaultUserAgent(ApplicationWrapper.e().c());
                // Two separate edits, each committed synchronously, so the value and its timestamp
                // are written to disk one after the other on the calling thread.
                pref.edit().putString(SYS_USER_AGENT_KEY, cachedSysUserAgent).commit();
                pref.edit().putLong(SYS_TIME_MILLIS_KEY, System.currentTimeMillis()).commit();
            }
            return cachedSysUserAgent;
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "getSysUserAgent exception: " + e.getMessage());
        } catch (Throwable th) {
            AppLogger.error(LOG_TAG, "getSysUserAgent throwable");
        }
        return "";
    }

    public static void setConcurrentEnabled(boolean enabled) {
        concurrentEnabled = enabled;
        AppLogger.info(LOG_TAG, "concurrent enable changed:" + concurrentEnabled);
    }

    public void setBackupHosts(List<String> backupHosts) {
        this.backupHosts = backupHosts;
    }

    // The random code is only sent within RANDOM_CODE_VALID_MILLIS of being set; otherwise it is cleared.
    public final boolean isRandomCodeValid() {
        if (TextUtils.isEmpty(randomCode)) {
            return false;
        }
        if (randomCodeTime == null || randomCodeTime < 0) {
            randomCode = "";
            return false;
        }
        long timeBetween = System.currentTimeMillis() - randomCodeTime;
        if (timeBetween < 0) {
            randomCode = "";
            return false;
        }
        boolean randomEnable = timeBetween < RANDOM_CODE_VALID_MILLIS;
        if (!randomEnable) {
            randomCode = "";
        }
        return randomEnable;
    }

    /**
     * Sets traceId, defaulting to "empty-trace" so the logs always have a value, and records the
     * content type. A successful reply becomes either binaryBody or a text body; an unsuccessful
     * one keeps only the retry hints. The status code is set by the caller beforehand, because the
     * error log here reads it.
     */
    public final void parseResponseBody(Request request, Response<ResponseBody> response, HttpResult result) throws IOException {
        checkResponseHeaders(request, response);
        String traceId = HeaderUtil.getResponseHeader(response, "x-traceId");
        traceId = TextUtils.isEmpty(traceId) ? "empty-trace" : traceId;
        result.setTraceId(traceId);
        String contentType = HeaderUtil.getResponseHeader(response, "Content-Type");
        if (!TextUtils.isEmpty(contentType)) {
            result.setContentType(contentType);
        }
        if (response.isSuccessful()) {
            byte[] responseBytes = response.getBody().bytes();
            if (responseBytes == null) {
                return;
            }

            // Only protobuf replies stay binary; every other type, including a missing one, is
            // decoded as text.
            if (isHeaderMatch(result.getContentType(), CONTENT_TYPE_PROTOBUF)) {
                result.setBinaryBody(ByteBuffer.wrap(responseBytes));
            } else {
                // Decoded with the platform default charset, not the charset named in the
                // Content-Type header.
                result.setBody(new String(responseBytes, Charset.defaultCharset()));
            }
        } else {
            String maintain = HeaderUtil.getResponseHeader(response, "Maintain-Endtime");
            String retryAfter = HeaderUtil.getResponseHeader(response, "retry-after");
            if (!TextUtils.isEmpty(maintain)) {
                result.setMaintainEndTime(maintain);
            }
            if (!TextUtils.isEmpty(retryAfter)) {
                result.setRetryAfter(retryAfter);
            }
            AppLogger.error(LOG_TAG, "bad response:" + result.getCode());
        }
    }

    /**
     * Copies the client's per-request id into the result; a null info or result is ignored.
     */
    public final void setRequestTraceId(RequestFinishedInfo requestFinishedInfo, HttpResult result) {
        if (requestFinishedInfo == null || result == null) {
            return;
        }

        result.setRequestTraceId(requestFinishedInfo.getNetMsgId());
    }

    /**
     * Splits an "&"-separated body into pairs in first-seen order. Each item is split on "=", and
     * only the first two pieces are kept, so "a=1&b&c=2=3" gives {a=1, b="", c=2}. A repeated key
     * keeps its first position but takes the last value. Values are not URL-decoded, and an empty
     * body gives an empty map.
     */
    public static Map<String, String> parseQueryParams(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(body)) {
            return params;
        }
        String[] bodyArray = body.split("&");
        if (bodyArray.length <= 0) {
            return params;
        }

        for (String item : bodyArray) {
            if (item == null) {
                continue;
            }
            String[] pair = item.split("=");
            if (pair.length > 1) {
                params.put(pair[0], pair[1]);
            } else if (pair.length > 0) {
                params.put(pair[0], "");
            }
        }
        return params;
    }

    /**
     * Logs the client request id next to the server trace id so the two can be matched later; host
     * and exception text are added only when debug logging is on. Any exception is logged at info
     * level and not thrown, because this runs in finally blocks.
     */
    public final void logRequestFinished(RequestFinishedInfo requestFinishedInfo, String traceId) {
        try {
            // The measured cost covers only building this log line, not the request.
            long begin = System.currentTimeMillis();
            if (requestFinishedInfo == null) {
                AppLogger.info(LOG_TAG, "requestFinishedInfo is null," + "responseTraceId is: " + traceId);
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("requestTraceId:").append(requestFinishedInfo.getNetMsgId()).append(", responseTraceId:").append(traceId);
            if (AppLogger.isDebugEnabled()) {
                sb.append(", host:").append(requestFinishedInfo.getHost());
            }
            Throwable exception = requestFinishedInfo.getException();
            if (AppLogger.isDebugEnabled() && exception != null) {
                sb.append(", exception:").append(exception.getMessage());
            }

            AppLogger.info(LOG_TAG, sb.append("\uff0ctimeCost\uff1a").append(System.currentTimeMillis() - begin).toString());
        } catch (Exception e) {
            AppLogger.info(LOG_TAG, "printRequestFinishedInfo exception: " + e.getMessage());
        }
    }

    /**
     * Debug-only: logs status code, connection metrics and per-phase durations, each phase time
     * being its end time minus its start time.
     */
    public static void logRequestMetrics(RequestFinishedInfo requestFinishedInfo, String traceId) {
        if (!AppLogger.isDebugEnabled()) {
            return;
        }
        if (requestFinishedInfo == null) {
            AppLogger.debug(LOG_TAG, "RequestFinishedInfo is null");
            return;
        }

        long begin = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        sb.append("responseTraceId:").append(traceId);

        Response<?> response = requestFinishedInfo.getResponse();
        if (response != null) {
            sb.append(", code:").append(response.getCode());
        }

        RequestFinishedInfo.Metrics metrics = requestFinishedInfo.getMetrics();
        if (metrics != null) {
            sb.append(", successIp:").append(metrics.getSuccessIp())
                .append(", protocol:").append(metrics.getProtocol())
                .append(", requestBytes:").append(metrics.getRequestByteCount())
                .append(", responseBytes:").append(metrics.getResponseByteCount())
                .append(", responseBodyTime:").append(metrics.getConnectRetryTime());
        }

        RequestFinishedInfo.MetricsTime time = requestFinishedInfo.getMetricsTime();
        if (time != null) {
            sb.append(", totalTime:").append(time.getTotalTime())
                .append(", dnsTime:").append(time.getDnsEndTime() - time.getDnsStartTime())
                .append(", connectTime:").append(time.getConnectEndTime() - time.getConnectStartTime())
                .append(", sslTime:").append(time.getSecureConnectEndTime() - time.getSecureConnectStartTime())
                .append(", requestHeaderTime:").append(time.getRequestHeadersEndTime() - time.getRequestHeadersStartTime())
                .append(", requestBodyTime:").append(time.getRequestBodyEndTime() - time.getRequestBodyStartTime())
                .append(", responseHeaderTime:").append(time.getResponseHeadersEndTime() - time.getResponseHeadersStartTime())
                .append(", responseBodyTime:").append(time.getResponseBodyEndTime() - time.getResponseBodyStartTime())
                .append("\uff0ctimeCost:").append(System.currentTimeMillis() - begin);
        }
        AppLogger.debug(LOG_TAG, sb.toString());
    }

    /**
     * An empty code is ignored, so neither the current code nor its time is cleared; a non-empty
     * one restarts the 20-minute window.
     */
    public static void setRandomCode(String randCode) {
        if (!TextUtils.isEmpty(randCode)) {
            randomCode = randCode;
            randomCodeTime = System.currentTimeMillis();
        }
    }

    /**
     * Mutable result passed through the request helpers. Its code stays 0 when no reply arrived,
     * body and binaryBody are filled depending on the reply's content type, and fallbackFlag is
     * set only on the DNS fallback path. Some setters return the value they store so they can be
     * chained into expressions.
     */
    public static class HttpResult {
        public int code;
        public String body;
        public long responseTime;
        public String traceId;
        public String requestTraceId;
        public String contentType;
        public ByteBuffer binaryBody;
        public String maintainEndTime;
        public String retryAfter;
        public boolean fallbackFlag;

        public int getCode() {
            return this.code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getBody() {
            return this.body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getRetryAfter() {
            return this.retryAfter;
        }

        public void setRetryAfter(String retryAfter) {
            this.retryAfter = retryAfter;
        }

        public long setResponseTime(long responseTime) {
            return this.responseTime = responseTime;
        }

        public long getResponseTime() {
            return this.responseTime;
        }

        public String setRequestTraceId(String requestTraceId) {
            return this.requestTraceId = requestTraceId;
        }

        public String getRequestTraceId() {
            return this.requestTraceId;
        }

        public String setTraceId(String traceId) {
            return this.traceId = traceId;
        }

        public String getTraceId() {
            return this.traceId;
        }

        public String getContentType() {
            return contentType;
        }

        public String setContentType(String contentType) {
            return this.contentType = contentType;
        }

        public ByteBuffer setBinaryBody(ByteBuffer binaryBody) {
            return this.binaryBody = binaryBody;
        }

        /**
         * Returns the array behind the ByteBuffer, which is the very array wrapped in
         * parseResponseBody, so changes to it are visible through binaryBody.
         */
        public byte[] getBinaryBodyBytes() {
            return binaryBody == null ? null : binaryBody.array();
        }

        public boolean isFallbackFlag() {
            return fallbackFlag;
        }

        public void setFallbackFlag(boolean fallbackFlag) {
            this.fallbackFlag = fallbackFlag;
        }

        public String getMaintainEndTime() {
            return maintainEndTime;
        }

        public void setMaintainEndTime(String maintainEndTime) {
            this.maintainEndTime = maintainEndTime;
        }
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Sends raw bytes with the given content type and headers, adding the trace and random-code
     * headers when enabled. Only the exception types listed below are logged and swallowed. An
     * IOException goes to checkDnsFailure, which either returns with fallbackFlag set or throws.
     * Any other exception, including a null httpHeaders map, is rethrown as IOException.
     */
    public HttpResult postBytes(String url, byte[] postData, String contentType, Map<String, String> httpHeaders) throws IOException {
        HttpResult result = new HttpResult();
        Response<ResponseBody> response = null;
        try {
            HttpClient httpClient = NetworkClientManager.getDefaultClient();
            Request.Builder builder = httpClient.newRequest().method("POST")
                .requestBody(RequestBodyProviders.create(contentType, postData)).url(url);
            for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty name or value are skipped and not sent.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.addHeader(key, value);
                // Any header whose name contains "User-Agent" also triggers a sysUserAgent header
                // next to it.
                if (key.contains("User-Agent")) {
                    builder.addHeader("sysUserAgent", getSysUserAgent());
                }
            }

            if (performanceTraceEnabled) {
                builder.addHeader("Performance-Trace", "true");
            }

            // Checking validity also clears an expired code, so a stale code is never sent.
            if (isRandomCodeValid()) {
                builder.addHeader("RandomCode", randomCode);
            }
            Request request = builder.build();
            currentSubmit = httpClient.newSubmit(request);
            response = currentSubmit.execute();
            // Stamped after execute returns, so it is the time the reply headers arrived.
            result.setResponseTime(System.currentTimeMillis());
            // The code is set before parseResponseBody because that method logs it for
            // unsuccessful replies.
            result.setCode(response.getCode());
            parseResponseBody(request, response, result);
            setRequestTraceId(currentSubmit.getRequestFinishedInfo(), result);
        } catch (IllegalStateException e) {
            AppLogger.error(LOG_TAG, "doRealPost IllegalStateException error:" + e.toString());
        } catch (UnsupportedEncodingException e) {
            AppLogger.error(LOG_TAG, "doRealPost UnsupportedEncodingException error:" + e.toString());
        } catch (ConcurrentModificationException e) {
            AppLogger.error(LOG_TAG, "doRealPost ConcurrentModificationException error:");
        } catch (IOException e) {
            // currentSubmit may still hold an earlier request when this one failed before
            // newSubmit, because the field is not reset at the start of the call.
            checkDnsFailure(currentSubmit, result);
        } catch (Exception e) {
            AppLogger.error(LOG_TAG, "doRealPost other exception, throw out..." + e.getClass());
            throw new IOException("doRealPost other exception");
        } catch (OutOfMemoryError error) {
            AppLogger.error(LOG_TAG, "doRealPost OutOfMemoryError error");
        } finally {
            if (currentSubmit != null) {
                logRequestFinished(currentSubmit.getRequestFinishedInfo(), result.getTraceId());
                logRequestMetrics(currentSubmit.getRequestFinishedInfo(), result.getTraceId());
            }
            IoUtils.closeQuietly(response);
        }
        return result;
    }
}
