// Network-kit stand-in: asynchronous result of a Submit.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public interface Callback<T> {
    void onResponse(Submit<T> submit, Response<T> response) throws IOException;

    void onFailure(Submit<T> submit, Throwable throwable);
}
