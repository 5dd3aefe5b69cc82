package com.syvonix.lib.applet.sdk.model

/** A page of bound applets and the total count; the list may be null. */
data class FetchBindAppletResponse(val list: List<AppletInfo>?, val total: Int)
