/*
 * Records one reported API call. The event, module and method are fixed at construction, and
 * result and cost are filled in afterwards.
 */
package com.huawei.ascf.framework.control.hianalytics.bean;

/**
 * One API call reported to the maintenance analytics: the event, the module and method, its result and cost.
 */
public class ApiCallInfo {
    private final String event;

    private final String moduleName;

    private final String methodName;

    /**
     * Stays null until setResult is called.
     */
    private String result;

    /**
     * Stays 0 until setCostTime is called.
     */
    private long costTime;

    public ApiCallInfo(String event, String moduleName, String methodName) {
        this.event = event;
        this.moduleName = moduleName;
        this.methodName = methodName;
    }

    public String getEvent() {
        return event;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
