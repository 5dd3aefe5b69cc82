/*
 * Holds reporting settings with built-in defaults and converts them to and from JSON through the
 * shared gSon instance.
 */
package com.syvonix.lib.applet.modules.report.model

import com.syvonix.lib.applet.modules.common.gSon

/**
 * Worked defaults: the interval is 12*60*60*1000 = 43,200,000 ms, the message size threshold is
 * 10*1024 = 10,240, and cacheTime starts at -1.
 */
data class ReportConfigCache(
        val reportable: Boolean = true,
        val reportCountThreshold: Int = 100,
        //默认间隔time12小时
        val reportInterval: Int = 12 * 60 * 60 * 1000,
        val reportMsgSizeThreshold: Int = 10 * 1024,
        val reportMsgTypes: List<String> = listOf("applet_start"),
        val cacheTime: Long = -1
) {
    companion object {
        fun fromJson(json: String): ReportConfigCache? =
                try {
                    gSon.fromJson(json, ReportConfigCache::class.java)
                } catch (e: Exception) {
                    // Any parse failure is printed and becomes null rather than an exception.
                    e.printStackTrace()
                    null
                }
    }

    fun toJson(): String = gSon.toJson(this)
}
