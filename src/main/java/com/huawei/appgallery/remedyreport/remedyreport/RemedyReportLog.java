/*
 * Shared logger for the remedy report module, created once when the class loads, with the tag
 * "RemedyReport".
 */
package com.huawei.appgallery.remedyreport.remedyreport;

import com.huawei.appgallery.log.LogAdaptor;

public class RemedyReportLog extends LogAdaptor {

    public static final RemedyReportLog LOG;

    static {
        LOG = new RemedyReportLog();
    }

    private RemedyReportLog() {
        super("RemedyReport", 1);
    }
}
