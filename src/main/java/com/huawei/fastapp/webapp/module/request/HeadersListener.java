/*
 * Receives a response's headers together with the request id they belong to.
 */
package com.huawei.fastapp.webapp.module.request;

import okhttp3.Headers;

public interface HeadersListener {
    void onResponseHeaders(Headers headers, long id);
}
