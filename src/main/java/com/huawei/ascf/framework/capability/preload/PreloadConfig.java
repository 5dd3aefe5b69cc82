/*
 * Holds one background-preload request as read from the app configuration: the target URL, the
 * method, a fetchType that serves as both request id and result cache key, optional headers and
 * body, the expected data type, and the header name for the token. PreloadController reads
 * fetchType and url straight from the public fields to skip invalid entries, then uses the getters
 * to build the request JSON.
 */
package com.huawei.ascf.framework.capability.preload;

import com.huawei.ascf.common.proguard.KeepNotProguard;

import org.json.JSONObject;

/**
 * No field is checked or defaulted here; the "text" and "token" fallbacks described on the fields
 * are applied when the request JSON is built.
 */
@KeepNotProguard
public class PreloadConfig {
    /**
     * fetch 接口的URL，必填
     */
    public String url;
    /**
     * 本次请求的方法
     */
    public String method;
    /**
     * 业务方定义的fetchType，作为请求id，同时作为预加载结果的缓存key
     */
    public String fetchType;
    /**
     * 额外的header键值对，选填
     */
    public JSONObject headers;
    /**
     * 发起本次请求需要携带的数据，选填
     */
    public JSONObject data;
    /**
     * 业务方收到预加载数据后的预期数据类型，选填，为空时使用"text"
     */
    public String dataType;
    /**
     * 携带token时使用的header键名，选填，为空时使用"token"
     */
    public String tokenKey;

    public JSONObject getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }


    public String getFetchType() {
        return fetchType;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }
    public String getTokenKey() {
        return tokenKey;
    }
    public String getUrl() {
        return url;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFetchType(String fetchType) {
        this.fetchType = fetchType;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
