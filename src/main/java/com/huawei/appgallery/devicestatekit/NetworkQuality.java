package com.huawei.appgallery.devicestatekit;

/**
 * The network quality that NetworkQualitySampler judges from the measured download speed.
 */
public enum NetworkQuality {
    /** Not sampled yet, or sampling stopped. */
    UNKNOWN,
    /** The average speed stays under the speed bound. */
    POOR,
    /** The average speed reaches the speed bound. */
    GOOD
}
