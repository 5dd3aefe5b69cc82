/*
 * Carries the page id, path and load time for page_load reports.
 */
package com.syvonix.lib.applet.modules.report.model

data class PageLoadEventPayload(
    val page_id: String,
    val load_time: Long,
    val path: String
) : EventPayload()
