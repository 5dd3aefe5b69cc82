/*
 * Holds the settings of one HTTP request: url, host, path, retry count, content type, method,
 * query parameters, headers and a body object. The constructors fill the url, content type and
 * method. Each with* method assigns one field and returns the same instance, so calls can be
 * chained. addHeader and addParam write into the maps that getHeaders and getParams expose.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends BaseHeaders {

    public String url;

    public String host;

    public String path;

    /**
     * Defaults to -1 until it is set, and nothing here checks the value, so any int is stored as
     * given.
     */
    public int retryCount = -1;

    public String contentType;

    public HttpMethod httpMethod;

    /**
     * Created empty for each instance, so addParam and addHeader find a map unless a caller
     * assigns null to these public fields.
     */
    public Map<String, String> params = new HashMap<>();

    public Map<String, String> headers = new HashMap<>();

    public ResponseHeaders requestBody;

    public ApiRequest(String url, String contentType) {
        // Defaults the method to GET, and host, path and body stay null until they are set.
        this(url, contentType, HttpMethod.GET);
    }

    public ApiRequest(String url, String contentType, HttpMethod httpMethod) {
        this.url = url;
        this.contentType = contentType;
        this.httpMethod = httpMethod;
    }

    public ApiRequest withUrl(String url) {
        setUrl(url);
        return this;
    }

    public ApiRequest withHost(String host) {
        this.host = host;
        return this;
    }

    public ApiRequest withPath(String path) {
        setPath(path);
        return this;
    }

    public ApiRequest withRetryCount(int retryCount) {
        setRetryCount(retryCount);
        return this;
    }

    public ApiRequest withContentType(String contentType) {
        setContentType(contentType);
        return this;
    }

    public ApiRequest withHttpMethod(HttpMethod httpMethod) {
        setHttpMethod(httpMethod);
        return this;
    }

    @Override
    public ApiRequest withOption(AppIdentity2 option) {
        setOption(option);
        return this;
    }

    public ApiRequest withRequestBody(ResponseHeaders body) {
        setRequestBody(body);
        return this;
    }

    public void addHeader(String key, String value) {
        // A repeated key replaces the earlier value, because the map holds one value per key.
        headers.put(key, value);
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy, so changes the caller makes alter this request.
        return headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public ResponseHeaders getRequestBody() {
        return requestBody;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setRequestBody(ResponseHeaders requestBody) {
        this.requestBody = requestBody;
    }
}
