package com.huawei.fastapp;

/**
 * The result of a step that leaves the app for an outside service (sign-in, session): its code,
 * message and the time the step started, with optional parameters and extra information.
 */
public class JumpResultEvent extends Event {
    private final int resultCode;

    private final String message;

    private final long startTime;

    private String params;

    private String extraInfo;

    public JumpResultEvent(String name, int resultCode, String message, long startTime) {
        super(name);
        this.resultCode = resultCode;
        this.message = message;
        this.startTime = startTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
