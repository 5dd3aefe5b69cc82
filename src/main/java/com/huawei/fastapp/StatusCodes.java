/*
 * Named integer status codes. The values are not contiguous, so compare against these constants
 * rather than assuming ranges.
 */
package com.huawei.fastapp;

/**
 * status code
 */
public interface StatusCodes {
    int STATUS_NONE = 0;
    int STATUS_LOADING = 5;
    int STATUS_PENDING = 7;
    int STATUS_READY = 8;
    int STATUS_ACTIVE = 9;
    int STATUS_PAUSED = 10;
    int STATUS_STOPPED = 12;
    int STATUS_FAILED = 15;
    int STATUS_RETRYING = 17;
    int STATUS_CANCELLED = 18;
    int STATUS_DONE = 19;
}
