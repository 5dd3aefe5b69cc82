// Network file kit stand-in: the outcome code of starting or finishing a file request.
package com.huawei.hms.network.file.api;

public final class Result {
    public static final int SUCCESS = 0;

    public static final int STATUS_FAILED = 1;

    public static final Result RESULT_SUCCESS = new Result(SUCCESS, "success");

    public static final Result RESULT_STATUS_FAILED = new Result(STATUS_FAILED, "failed");

    private final int code;

    private final String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
