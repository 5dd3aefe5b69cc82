package com.syvonix.lib.applet.modules.report.model

/**
 * 上报记录
 */
data class PrivateReportRecord(
        val app_info: AppInfo,
        val device_info: DeviceInfo,
        val events: List<Event<Any>>,
        val report_time: Long,
        val extend_info: Map<String, Any>
)
