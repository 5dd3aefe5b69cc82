// Stand-in for the maker's serverrequest library (outside code): an HTTP answer whose body is read once, as text
// or as a stream.
package com.huawei.serverrequest.api.service;

import java.io.InputStream;

public interface HttpResponse {
    int code();

    long contentLength();

    InputStream inputStream();

    String string() throws HttpException;

    void cancel();
}
