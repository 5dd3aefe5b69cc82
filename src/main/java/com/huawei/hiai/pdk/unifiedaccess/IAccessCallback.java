/*
 * Receives the outcome of an access request in one of four forms: a text body, a stream, the raw
 * OkHttp Response, or an error code with its message.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import java.io.InputStream;

import okhttp3.Response;

public interface IAccessCallback {
    void onResult(String result);

    void onResult(InputStream inputStream);

    void onResponse(Response response);

    void onResultCode(int errorCode, String errorInfo);
}
