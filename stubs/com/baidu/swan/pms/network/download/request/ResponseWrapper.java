// Stand-in for the swan PMS network layer (outside code): a response's status and body.
package com.baidu.swan.pms.network.download.request;

public class ResponseWrapper {
    private final int mCode;
    private final ResponseBodyWrapper mBody;

    public ResponseWrapper(int code, ResponseBodyWrapper body) {
        mCode = code;
        mBody = body;
    }

    public int code() {
        return mCode;
    }

    public ResponseBodyWrapper body() {
        return mBody;
    }
}
