/*
 * Declares one shared constant array holding a single string name.
 */
package com.huawei.hianalytics;

public interface g {
    String[] a = {"HmsProfiler"};
}
