package com.syvonix.lib.applet.modules.favorite.resp

import com.syvonix.lib.applet.sdk.model.AppletInfo

/** A page of the user's favourite applets and the total count; the list may be null. */
data class FavoriteAppletListResp(val list: List<AppletInfo>?, val total: Int)
