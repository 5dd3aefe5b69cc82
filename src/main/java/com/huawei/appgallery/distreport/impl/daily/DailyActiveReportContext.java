/*
 * Process-wide daily activity state held by one eagerly created instance: a cached report to send
 * later, and a flag for whether activation was already claimed. Every method is synchronized on
 * the instance, so between resets only the first isFirstActive caller gets true.
 */
package com.huawei.appgallery.distreport.impl.daily;

import com.huawei.appgallery.distreport.DistReportLog;
import com.huawei.appgallery.distreport.api.DistReportApi;

public class DailyActiveReportContext
{
    private static final String TAG = "DailyActiveReportContext";
    private static DailyActiveReportContext activeContext = new DailyActiveReportContext();

    /**
     * 获取当前实例
     */
    public static DailyActiveReportContext getInstance()
    {
        return activeContext;
    }

    private boolean active = false;
    private DistReportApi distReport;

    private String activeFrom = null;

    private DailyActiveReportContext()
    {
    }

    public synchronized void cacheReportInfo(DistReportApi distrp)
    {
        this.distReport = distrp;
    }

    public synchronized boolean isFirstActive(String context)
    {
        // Later calls return false and keep the first caller's source until resetActive.
        if (active)
        {
            return false;
        }

        active = true;
        this.activeFrom = context;
        DistReportLog.LOG.i(TAG, "isFirstActive from " + context);
        return true;
    }

    public synchronized void reportCached()
    {
        if (distReport == null)
        {
            return;
        }
        // The report stays cached after sending, so a second call sends it again.
        distReport.report();
    }

    public synchronized void resetActive()
    {
        String preFrom = activeFrom;
        active = false;
        activeFrom = null;
        distReport = null;
        DistReportLog.LOG.i(TAG, "resetActive from " + preFrom);
    }

}
