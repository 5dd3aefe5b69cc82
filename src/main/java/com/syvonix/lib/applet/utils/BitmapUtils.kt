package com.syvonix.lib.applet.utils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Bitmap files of the SDK (the image editor's results). */
object BitmapUtils {

    /**
     * Writes the bitmap to the file in the given format and quality, creating its folder; a missing bitmap or a
     * failed write throws, so the caller can give up.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmap(file: File, bitmap: Bitmap?, format: Bitmap.CompressFormat, quality: Int) {
        requireNotNull(bitmap) { "no bitmap to save" }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(format, quality, out)) {
                throw IOException("bitmap not written: $file")
            }
            out.flush()
        }
    }
}
