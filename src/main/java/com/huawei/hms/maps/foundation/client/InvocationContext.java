/*
 * Carries the state of one server call from start to finish. It is created with the API
 * description and the request body, then filled step by step with the URL, query parameters,
 * headers, HTTP objects, timing and outcome. Its start time is fixed at construction, while the
 * access times and end time come through setters. The result starts as SUCCESS until setResult
 * replaces it, and assembleCompleteURL joins the URL with the collected query parameters.
 */
package com.huawei.hms.maps.foundation.client;

import com.huawei.hms.maps.foundation.consts.ErrorCodeConsts;
import com.huawei.hms.maps.foundation.dto.ApiInfoDTO;
import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;
import com.huawei.hms.maps.foundation.logpush.dto.AccessTraceLog;
import com.huawei.hms.maps.foundation.logpush.dto.ErrorTraceLog;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything about one call to the map server: the API and request, the URL with its query
 * parameters and headers, the HTTP client, request and response, the times, the result code and
 * cause, and the trace logs built from them.
 */
public class InvocationContext<R> {
    private final ApiInfoDTO apiInfo;
    private final R request;
    /**
     * Both maps are LinkedHashMaps, so headers and query parameters keep insertion order; adding a
     * name again replaces its value but keeps its first position.
     */
    private final Map<String, String> requestHeaderMap = new LinkedHashMap<>();
    private final Map<String, String> requestQueryParamMap = new LinkedHashMap<>();
    /**
     * Created empty together with the context, while the error log stays null until it is set.
     */
    private final AccessTraceLog accessTraceLog = new AccessTraceLog();
    private ErrorTraceLog errorTraceLog;
    private URL url;
    private String requestId;
    private HttpClient httpClient;
    private Request httpRequest;
    private Response httpResponse;
    /**
     * Taken once when the context is created, so it covers all work done with this context, not
     * just the HTTP exchange timed by accessStartTime and accessEndTime.
     */
    private final long startTime = System.currentTimeMillis();
    private long endTime;
    private long accessStartTime;
    private long accessEndTime;
    /**
     * Starts as SUCCESS, so a context whose result is never set reports success.
     */
    private ErrorCodeDTO errorCode = ErrorCodeConsts.SUCCESS;
    private Throwable throwable;

    public InvocationContext(ApiInfoDTO apiInfo, R request) {
        this.apiInfo = apiInfo;
        this.request = request;
    }

    public ApiInfoDTO getApiInfo() { return apiInfo; }
    public R getRequest() { return request; }
    public Map<String, String> getRequestHeaderMap() { return requestHeaderMap; }
    public Map<String, String> getRequestQueryParamMap() { return requestQueryParamMap; }
    public void addRequestHeader(String name, String value) { requestHeaderMap.put(name, value); }
    public void addRequestQueryParam(String name, String value) { requestQueryParamMap.put(name, value); }
    public URL getUrl() { return url; }
    public void setUrl(URL url) { this.url = url; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public HttpClient getHttpClient() { return httpClient; }
    public void setHttpClient(HttpClient httpClient) { this.httpClient = httpClient; }
    public Request getHttpRequest() { return httpRequest; }
    public void setHttpRequest(Request httpRequest) { this.httpRequest = httpRequest; }
    public Response getHttpResponse() { return httpResponse; }
    public void setHttpResponse(Response httpResponse) { this.httpResponse = httpResponse; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public long getAccessStartTime() { return accessStartTime; }
    public void setAccessStartTime(long time) { this.accessStartTime = time; }
    public long getAccessEndTime() { return accessEndTime; }
    public void setAccessEndTime(long time) { this.accessEndTime = time; }
    public ErrorCodeDTO getErrorCode() { return errorCode; }
    public Throwable getThrowable() { return throwable; }
    public AccessTraceLog getAccessTraceLog() { return accessTraceLog; }
    public ErrorTraceLog getErrorTraceLog() { return errorTraceLog; }
    public void setErrorTraceLog(ErrorTraceLog log) { this.errorTraceLog = log; }

    public void setResult(ErrorCodeDTO code) {
        setResult(code, null);
    }

    public void setResult(ErrorCodeDTO code, Throwable cause) {
        // A null code becomes INTERNAL_ERROR, so the result is never null; the cause is replaced
        // on every call, including with null.
        this.errorCode = code == null ? ErrorCodeConsts.INTERNAL_ERROR : code;
        this.throwable = cause;
    }

    /** The URL with the query parameters appended (URL-encoded). */
    public String assembleCompleteURL() {
        StringBuilder sb = new StringBuilder(String.valueOf(url));
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : requestQueryParamMap.entrySet()) {
            sb.append(sep).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value is encoded as an empty string, so {k: null} appends "k="; the
            // platform always supports UTF-8, so the catch branch does not run in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
