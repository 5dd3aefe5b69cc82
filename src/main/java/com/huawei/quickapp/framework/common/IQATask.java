package com.huawei.quickapp.framework.common;

/**
 * A unit of the framework's work that is queued and run later.
 */
public interface IQATask {
}
