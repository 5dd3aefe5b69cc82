/*
 * Names the four aging-management actions that AgingAnalyticsManager reports. Each constant
 * carries the exact string sent as the "action" field, which getValue returns.
 */
package com.huawei.ascf.framework.control.hianalytics;

enum AgingAnalyticsAction {
    EXIT_CONTAINER_FOR_COUNT_LIMIT("ExitContainerForCountLimit"),
    EXIT_CONTAINER_FOR_TIME_LIMIT("ExitContainerForTimeLimit"),
    CLEAN_RESULT_FOR_TIME_LIMIT("CleanResultForTimeLimit"),
    CLEAN_RESULT_FOR_LONG_TIME_LIMIT("CleanResultForLongTimeLimit");

    /**
     * Wire text of the action, fixed for each constant.
     */
    private final String value;

    /**
     * Constructor
     *
     * @param value value
     */
    AgingAnalyticsAction(String value) {
        this.value = value;
    }

    /**
     * getValue
     *
     * @return value
     */
    public String getValue() {
        return value;
    }
}
