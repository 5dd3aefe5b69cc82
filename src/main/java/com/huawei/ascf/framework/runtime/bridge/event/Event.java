package com.huawei.ascf.framework.runtime.bridge.event;

import com.huawei.ascf.framework.capability.trace.PerformanceLog;

/**
 * One API call from JS: the method of a module, its JSON argument array and the id of the JS callback.
 * The trace of the call starts when the event is made.
 */
public class Event {
    private final String action;

    private final String moduleName;

    private final String params;

    private final String callbackId;

    private final long startTime;

    public Event(String action, String moduleName, String params, String callbackId) {
        this.action = action;
        this.moduleName = moduleName;
        this.params = params;
        this.callbackId = callbackId;
        this.startTime = PerformanceLog.startApiTrace(moduleName, action);
    }

    public String getAction() {
        return action;
    }

    public String getName() {
        return action;
    }

    public String getEventName() {
        return action;
    }

    public String getMethodName() {
        return action;
    }

    public String getModuleName() {
        return moduleName;
    }

    /**
     * The service alias under which the call is traced (the module name).
     */
    public String getTraceId() {
        return moduleName;
    }

    public String getParams() {
        return params;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public long getStartTime() {
        return startTime;
    }
}
