package com.huawei.fastapp;

/**
 * A unit of work whose progress a {@link ProgressListener} reports.
 */
public interface Task {
}
