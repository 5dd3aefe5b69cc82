/*
 * Carries the page id, path and duration for page_hide reports.
 */
package com.syvonix.lib.applet.modules.report.model

data class PageHideEventPayload(
    val page_id: String,
    val duration: Long,
    val path: String
) : EventPayload()
