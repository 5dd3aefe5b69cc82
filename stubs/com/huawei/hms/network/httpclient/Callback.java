// Network-kit stand-in: asynchronous result of a Submit.
package com.huawei.hms.network.httpclient;

public interface Callback<T> {
    void onResponse(Submit<T> submit, Response<T> response);

    void onFailure(Submit<T> submit, Throwable throwable);
}
