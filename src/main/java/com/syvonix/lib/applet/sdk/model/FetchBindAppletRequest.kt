package com.syvonix.lib.applet.sdk.model

/** A page of the applets bound to the host app on one server; paging starts at 1, 20 a page. */
data class FetchBindAppletRequest(var apiServer: String, val pageNo: Int = 1, val pageSize: Int = 20)
