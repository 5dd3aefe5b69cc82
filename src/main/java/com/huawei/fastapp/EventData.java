package com.huawei.fastapp;

/**
 * The start-up monitoring record of an applet launch: who opened it (package, applet id, the
 * opener's pid) and the start sources reported at its open and at its exit.
 */
public class EventData {
    private String packageName;

    private String appId;

    private String pid;

    private String startSrcForOpen;

    private String startSrcForExit;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setStartSrcForOpen(String startSrcForOpen) {
        this.startSrcForOpen = startSrcForOpen;
    }

    public void setStartSrcForExit(String startSrcForExit) {
        this.startSrcForExit = startSrcForExit;
    }

    /**
     * The title and text of the notice shown for the launch (FinClipHelper, through the notification
     * handler); null when the launch brings none.
     */
    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
