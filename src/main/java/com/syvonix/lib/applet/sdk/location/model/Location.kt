package com.syvonix.lib.applet.sdk.location.model

/**
 * One position fix. Latitude and longitude are in the system named by coordType, which may be
 * null.
 */
data class Location(
    /**
    坐标类型
     */
    val coordType: String?,

    /**
    纬度
     */
    val latitude: Double,

    /**
    经度
     */
    val longitude: Double,

    /**
    位置的精确度
     */
    val accuracy: Double,

    /**
    高度，单位 m
     */
    val altitude: Double,

    /**
    速度，单位 m/s
     */
    val speed: Double,

    /**
    高度的精准度
     */
    val verticalAccuracy: Double,

    /**
    水平精度
     */
    val horizontalAccuracy: Double
)
