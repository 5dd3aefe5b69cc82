// Stand-in for the ads kit's remote call result: a result code and the response data.
package com.huawei.openalliance.ad.ipc;

public class CallResult<T> {
    private final int code;

    private final T data;

    public CallResult(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
