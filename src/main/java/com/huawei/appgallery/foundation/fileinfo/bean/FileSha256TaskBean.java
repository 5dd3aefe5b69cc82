/*
 * Carries the settings for one SHA-256 task: a list of AppFileInfoBean entries, a scenario type,
 * an execute flag, an AgFileSha256Manager.ThreadResultCallBack and a wait time. It only stores
 * these values, and nothing here reads or validates them.
 */
package com.huawei.appgallery.foundation.fileinfo.bean;

import com.huawei.appgallery.foundation.fileinfo.AgFileSha256Manager;

import java.util.List;

/**
 * FileSha256TaskBean Class
 */
public class FileSha256TaskBean {

    /**
     * Starts at 1 until setScenarioType is called.
     */
    private int mScenarioType = 1;
    private List<AppFileInfoBean> mAppFileInfos;
    private boolean isExecute = false;
    private AgFileSha256Manager.ThreadResultCallBack mCallBack;
    /**
     * Defaults to 120 * 1000 = 120000, which reads as milliseconds, or two minutes. Because it is
     * a boxed Long, setThreadWaitTime can also leave it null.
     */
    private Long threadWaitTime = 120 * 1000L;

    public List<AppFileInfoBean> getAppFileInfos() {
        return mAppFileInfos;
    }

    public AgFileSha256Manager.ThreadResultCallBack getCallBack() {
        return mCallBack;
    }

    public int getScenarioType() {
        return mScenarioType;
    }

    public Long getThreadWaitTime() {
        return threadWaitTime;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setAppFileInfos(List<AppFileInfoBean> appFileInfos) {
        this.mAppFileInfos = appFileInfos;
    }

    public void setCallBack(AgFileSha256Manager.ThreadResultCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setExecute(boolean execute) {
        isExecute = execute;
    }

    public void setScenarioType(int scenarioType) {
        this.mScenarioType = scenarioType;
    }

    public void setThreadWaitTime(Long threadWaitTime) {
        this.threadWaitTime = threadWaitTime;
    }
}
