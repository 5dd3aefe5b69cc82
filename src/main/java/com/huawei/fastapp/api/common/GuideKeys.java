/*
 * Defines four string keys, one for each guide check: notification permission, location enabled,
 * location permission and hiai enabled.
 */
package com.huawei.fastapp.api.common;

/**
 * Guide check key definitions
 *
 */
public class GuideKeys {
    public static final String GUIDE_CHECK_NOTIFICATION_PERMISSION = "guide_check_notification_permission";
    public static final String GUIDE_CHECK_LOCATION_ENABLED = "guide_check_location_enabled";
    public static final String GUIDE_CHECK_LOCATION_PERMISSION = "guide_check_location_permission";
    public static final String GUIDE_CHECK_HIAI_ENABLED = "guide_check_hiai_enabled";
}
