package com.syvonix.lib.applet.model

/**
 * The result of downloading one applet: whether it succeeded, and whether it was fetched (false when
 * the stored copy was already current).
 */
data class AppletDownLoadInfo(val appId: String, val isSuccess: Boolean, val needUpdate: Boolean)
