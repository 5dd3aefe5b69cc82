package com.syvonix.lib.applet.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * For 4000x3000 with a request of 1000x750, the halves are 2000x1500. The loop goes 1 to 2 to 4
 * and stops at 500<1000, returning 4, which decodes to 1000x750.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val (height: Int, width: Int) = options.run { outHeight to outWidth }
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val halfHeight: Int = height / 2
        val halfWidth: Int = width / 2

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }

    return inSampleSize
}

fun saveScaledBitmap(
    srcPath: String,
    destPath: String,
    width: Int,
    height: Int,
    format: Bitmap.CompressFormat,
    quality: Int
): Boolean {
    var bos: OutputStream? = null
    try {
        var srcBitmap: Bitmap?
        val options = BitmapFactory.Options().apply {
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(srcPath, this)
            inSampleSize = calculateInSampleSize(this, width, height)
            inJustDecodeBounds = false
            srcBitmap = BitmapFactory.decodeFile(srcPath, this)
        }
        var newBitmap = srcBitmap
        options.run {
            // After the second decode, outWidth and outHeight hold the sampled size. A mismatch is
            // scaled to exactly width×height, without keeping the aspect ratio.
            if (width != outWidth || height != outHeight) {
                newBitmap = Bitmap.createScaledBitmap(srcBitmap!!, width, height, true)
            }
        }
        bos = FileOutputStream(destPath)
        // A failed decode leaves the bitmap null. The resulting exception is caught, so the
        // function returns false.
        newBitmap!!.compress(format, quality, bos)
        bos.flush()
    } catch (e: Throwable) {
        e.printStackTrace()
        return false
    } finally {
        closeQuietly(bos)
    }
    return true
}

fun getMatrixValues(matrix: Matrix): FloatArray {
    // Holds the nine values of the 3x3 matrix in row-major order.
    return FloatArray(9).apply { matrix.getValues(this) }
}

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
