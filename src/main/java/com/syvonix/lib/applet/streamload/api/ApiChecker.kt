package com.syvonix.lib.applet.streamload.api

import com.syvonix.lib.applet.main.FinAppEnv

/** Whether an applet runs from its stream package (.ftpkg) rather than from unzipped files. */
object ApiChecker {

    /**
     * True when [appId] is the applet of this process and its info names a stream package (a
     * non-empty ftpkg URL); its pages and sources are then read from the package.
     */
    @JvmStatic
    fun isStreamLoadApp(appId: String?): Boolean {
        if (appId.isNullOrEmpty()) return false
        val info = FinAppEnv.finContext?.finAppInfo ?: return false
        return info.appId == appId && !info.ftpkgUrl.isNullOrEmpty()
    }
}
