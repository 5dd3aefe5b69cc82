/*
 * Holds one snapshot of device, network and app identifiers as plain values; only systemVersion
 * and bundleId must be present, and every other field may be null.
 */
package com.syvonix.lib.applet.modules.supervise.model

data class SuperviseInfo(
    val systemVersion: String,
    val idfv: String?,
    val imei: String?,
    val udid: String?,
    val registerMobile: String?,
    val actualMobile: String?,
    val publicIp: String?,
    val publicPort: String?,
    val macAddress: String?,
    val innerIp: String?,
    val imsi: String?,
    val iccid: String?,
    val appName: String?,
    val appVersion: String?,
    val bundleId: String
)
