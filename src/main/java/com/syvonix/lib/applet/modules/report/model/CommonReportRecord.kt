/*
 * Groups app info, device info and a report time into one report record.
 */
package com.syvonix.lib.applet.modules.report.model

data class CommonReportRecord(
    val app_info: CommonAppInfo,
    val device_info: DeviceInfo,
    val report_time: Long
)
