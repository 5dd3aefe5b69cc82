// Network file kit stand-in: a finished file request with its result and resource.
package com.huawei.hms.network.file.api;

public class Response<R, T, C> {
    private final R request;

    private final T content;

    private final C closeable;

    public Response(R request, T content, C closeable) {
        this.request = request;
        this.content = content;
        this.closeable = closeable;
    }

    public R getRequest() {
        return request;
    }

    public T getContent() {
        return content;
    }

    public C getCloseable() {
        return closeable;
    }
}
