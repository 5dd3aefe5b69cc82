/*
 * Constants for location error log reports: event name, module name, and result codes 0 for
 * success and 1 for failure.
 */
package com.huawei.fastapp;

public class LocationLogConstants {
    public static final String ERROR_LOG_EVENT = "Location_errorLogReport";
    public static final String MODULE_NAME = "hms_location";
    public static final int RESULT_FAILURE = 1;
    public static final int RESULT_SUCCESS = 0;
}
