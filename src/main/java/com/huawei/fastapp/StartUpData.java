package com.huawei.fastapp;

/**
 * The start-up data an engine process sends with a FinClip app's start (the start-up trace, the
 * sender's init time) and the time this process received it, kept per package by
 * StartUpDataManager.
 */
public class StartUpData {
    private String startUpData;

    private long initTime;

    private long receiveTime;

    public void setStartUpData(String startUpData) {
        this.startUpData = startUpData;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * The start-up trace the engine process sent (the load steps of the start), for the applet's load report.
     */
    public String getLoadReport() {
        return startUpData;
    }

    /**
     * When the start task began: the sender's init time.
     */
    public Long getTaskStartTime() {
        return initTime;
    }

    /**
     * When this process took the start over and began to render the applet: the receive time.
     */
    public Long getRenderStartTime() {
        return receiveTime;
    }
}
