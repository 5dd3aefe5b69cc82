package com.syvonix.lib.applet.utils

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Paths and images of files on the device (as opposed to network URLs and applet-relative paths). */
object LocalFileUtils {

    /** An absolute file-system path ("/..."), or a file: URL. */
    @JvmStatic
    fun isAbsolutePath(path: String?): Boolean =
        !path.isNullOrEmpty() && (path.startsWith("/") || path.startsWith("file:", ignoreCase = true))

    /** A file on the device: an absolute path, or the applet file scheme (finfile://). */
    @JvmStatic
    fun isLocalFile(path: String?): Boolean =
        isAbsolutePath(path) || path?.startsWith(FinFileResourceUtil.SCHEME) == true

    /** The bitmap as a PNG data URL ("data:image/png;base64,..."). */
    @JvmStatic
    fun bitmapToString(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
