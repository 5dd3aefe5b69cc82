package com.syvonix.lib.applet.utils

import android.net.Uri

/** Names taken from URLs. */
object UrlUtils {

    /**
     * The file name a URL points at: its last path segment, without query or fragment (e.g.
     * "https://a.b/files/report.pdf?x=1" gives "report.pdf"); null when the URL has no path segment.
     */
    @JvmStatic
    fun fileNameFromUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return Uri.parse(url).lastPathSegment?.takeIf { it.isNotBlank() }
    }
}
