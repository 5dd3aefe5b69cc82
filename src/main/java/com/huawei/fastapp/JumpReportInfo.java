package com.huawei.fastapp;

/**
 * The launch report of a web page jump (ResultExecutor): the rpk launch report's settings (the
 * global jump state, the app's own jump scene, the start type "0" deep link / "1" other) plus the
 * outcome of the jump dialog - its reason, result code and how long the user took.
 */
public class JumpReportInfo extends RpkLaunchBean {
    private String reason;

    private String resultCode;

    private long duration;

    public JumpReportInfo(String userGlobalSetting, String userSignalSetting, String startType, String appPackageName) {
        super(userGlobalSetting, userSignalSetting, startType, appPackageName);
    }

    public String getPackageName() {
        return getAppPackageName();
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
