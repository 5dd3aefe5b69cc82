package com.huawei.hihealth.model;

/**
 * One change that a health data subscription reports: the data type it concerns, a result code and
 * its message.
 */
public class Notification {
    private final int dataType;

    private final int code;

    private final String message;

    public Notification(int dataType, int code, String message) {
        this.dataType = dataType;
        this.code = code;
        this.message = message;
    }

    public int getDataType() {
        return dataType;
    }
}
