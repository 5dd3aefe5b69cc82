/*
 * Carries the page id and path reported with a page-display event.
 */
package com.syvonix.lib.applet.modules.report.model

data class PageShowEventPayload(
        val page_id: String,//页面id
        val path: String//页面路径
) : EventPayload()
