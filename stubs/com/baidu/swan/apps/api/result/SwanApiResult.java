// Stand-in for the swan SDK's API result (outside code): a status code and its message, as an API answers its caller.
package com.baidu.swan.apps.api.result;

public class SwanApiResult {
    private final int mStatus;
    private final String mMessage;

    public SwanApiResult(int status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
