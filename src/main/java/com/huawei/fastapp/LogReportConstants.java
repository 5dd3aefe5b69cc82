package com.huawei.fastapp;

/**
 * Names shared with the caller that collects the log files.
 */
public interface LogReportConstants {
    /**
     * The result extra that lists the content URIs of the granted log files.
     */
    String EXTRA_LOG_FILE_URIS = "log_file_uris";
}
