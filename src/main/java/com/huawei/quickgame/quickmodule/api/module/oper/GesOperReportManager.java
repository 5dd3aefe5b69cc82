/*
 * Process-wide holder for one IGesOperReport implementation. Callers install it with
 * setGesOperReport and read it back through the eagerly created singleton.
 */
package com.huawei.quickgame.quickmodule.api.module.oper;

public class GesOperReportManager {

    private static final GesOperReportManager INSTANCE = new GesOperReportManager();

    /**
     * Null until setGesOperReport is called, so readers must check for null.
     */
    private IGesOperReport gesOperReport;

    private GesOperReportManager() {
    }

    public static GesOperReportManager getInstance() {
        return INSTANCE;
    }

    public IGesOperReport getGesOperReport() {
        return gesOperReport;
    }

    public void setGesOperReport(IGesOperReport gesOperReport) {
        this.gesOperReport = gesOperReport;
    }
}
