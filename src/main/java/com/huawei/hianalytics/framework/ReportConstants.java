/*
 * Shared constant: minus one, boxed as a Long, marks a value that has not been set.
 */
package com.huawei.hianalytics.framework;

public interface ReportConstants {
    public static final Long NOT_SET = -1L;
}
