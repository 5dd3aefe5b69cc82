package com.huawei.ascf.framework.control.hianalytics;

/**
 * <p>
 * Indicates an event to be reported
 *
 */
public interface ReportEvent {
}
