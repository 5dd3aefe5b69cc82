/*
 * Holds tag value 1, which marks replayed requests so their failures are not stored again.
 */
package com.huawei.appgallery.remedyreport.remedyreport.api;

public class RemedyReportConstant {
    public static final int TAG_STOP_REPORT = 1;
}
