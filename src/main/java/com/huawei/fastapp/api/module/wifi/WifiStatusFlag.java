package com.huawei.fastapp.api.module.wifi;

/**
 * Wifi status flags.
 */
public class WifiStatusFlag {

    /**
     * Success is 0 and failure 1, unlike the 1000-range result codes.
     */
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAILURE = 1;
}
