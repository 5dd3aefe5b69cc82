/*
 * Empty marker interface; a report batch holds its entries as this type.
 */
package com.huawei.hianalytics.framework;

public interface ReportItem {
}
