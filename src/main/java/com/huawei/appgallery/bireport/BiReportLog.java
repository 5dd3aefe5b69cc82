/*
 * Single shared logger for the BI report module, built on LogAdaptor with tag "BiRp".
 */
package com.huawei.appgallery.bireport;

import com.huawei.appgallery.log.LogAdaptor;

public class BiReportLog extends LogAdaptor {

    public static final BiReportLog LOG = new BiReportLog();

    private BiReportLog() {
        super("BiRp", 1);
    }
}
