package com.syvonix.lib.applet.modules.ext

import android.webkit.MimeTypeMap
import java.util.Locale

/** MIME types and file extensions for the file pickers, as the platform's MIME table knows them. */
object MimeTypeUtil {

    /** The MIME types of files with [extension] (no dot), or null when it is unknown. */
    @JvmStatic
    fun getMimeTypesByExtension(extension: String): List<String>? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))?.let { listOf(it) }

    /** The extensions of files of [mimeType], or null when it is unknown. */
    @JvmStatic
    fun getExtensionsByMimeType(mimeType: String): List<String>? =
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.lowercase(Locale.ROOT))?.let { listOf(it) }
}
