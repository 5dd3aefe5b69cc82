/*
 * Wraps an update check as a ServerRequest: a fixed url, a UTF-8 JSON content type and an empty
 * header map. The body is the CheckRequestInfo's @JsonField fields, written out by
 * JsonBeans.toJson.
 */
package com.huawei.hmf.dynamicmodule.manager.impl;

import androidx.annotation.NonNull;

import com.huawei.serverrequest.api.ServerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An update check posted as JSON to the configured url.
 */
public class CheckUpdateRequest implements ServerRequest {
    private final String url;

    private final CheckRequestInfo info;

    public CheckUpdateRequest(String url, CheckRequestInfo info) {
        this.url = url;
        this.info = info;
    }

    @NonNull
    @Override
    public String getUrl() {
        return url;
    }

    @NonNull
    @Override
    public String getBody() throws Exception {
        // The body is built anew on each call, so it reflects the info as it is at send time. A
        // JsonException from JsonBeans leaves through the throws clause.
        return JsonBeans.toJson(info).toString();
    }

    @NonNull
    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @NonNull
    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }
}
