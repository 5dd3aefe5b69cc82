package com.huawei.hms.maps.adv.model;

/** A renderer answer: a return code (0 = success) with its data, or null data on failure. */
public class Result<T> {
    public static final int SUCCESS = 0;
    private final int code;
    private final T data;

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() { return code; }
    public T getData() { return data; }
    public boolean isSuccess() { return code == SUCCESS; }
}
