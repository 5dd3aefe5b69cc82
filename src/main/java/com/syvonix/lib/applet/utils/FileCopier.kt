package com.syvonix.lib.applet.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.syvonix.lib.applet.modules.provider.FinCustomFileProvider
import java.io.File

/** File helpers of the applet runtime: copying, reading, naming, MIME types and shareable URIs. */
object FileCopier {

    /** Copies the file at [src] to [dest], replacing it; false when the source is missing or the copy fails. */
    @JvmStatic
    fun copyFile(src: String, dest: String): Boolean {
        val from = File(src)
        if (!from.isFile) return false
        return try {
            File(dest).parentFile?.mkdirs()
            from.copyTo(File(dest), overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Copies [file] into [dir] as [name] and returns the new path, or null when the copy fails. */
    @JvmStatic
    fun copyFileToDir(context: Context, file: File, dir: File, name: String, mimeType: String?): String? {
        if (!file.isFile) return null
        return try {
            dir.mkdirs()
            val dest = File(dir, name)
            file.copyTo(dest, overwrite = true)
            android.media.MediaScannerConnection.scanFile(
                context, arrayOf(dest.absolutePath), mimeType?.let { arrayOf(it) }, null
            )
            dest.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    /** Writes [data] into [dir] as [fileName]; returns the file, or null when it can't be written. */
    @JvmStatic
    fun saveBytes(context: Context, data: ByteArray, dir: File, fileName: String, mimeType: String?): File? {
        return try {
            dir.mkdirs()
            val file = File(dir, fileName)
            file.writeBytes(data)
            android.media.MediaScannerConnection.scanFile(
                context, arrayOf(file.absolutePath), mimeType?.let { arrayOf(it) }, null
            )
            file
        } catch (e: Exception) {
            null
        }
    }

    /** The file's text, or null when it can't be read. */
    @JvmStatic
    fun readFileContent(file: File?): String? {
        if (file == null || !file.isFile) return null
        return try {
            file.readText()
        } catch (e: Exception) {
            null
        }
    }

    /** Deletes the file or the folder with everything in it. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.exists() && file.deleteRecursively()
    }

    /** The file:// URL of a local file or folder. */
    @JvmStatic
    fun getFileUrl(file: File): String = Uri.fromFile(file).toString()

    /** The suffix with its dot (".mp4"), or "" when the name has none. */
    @JvmStatic
    fun getFileSuffix(path: String): String {
        val name = File(path).name
        val dot = name.lastIndexOf('.')
        return if (dot > 0) name.substring(dot) else ""
    }

    /** The MIME type by the file's extension, or null when it is not known. */
    @JvmStatic
    fun getMimeType(path: String): String? {
        val ext = getFileSuffix(path).removePrefix(".").lowercase()
        if (ext.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /** The MIME type the content resolver gives the URI, else the one its extension gives. */
    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? {
        return context.contentResolver.getType(uri)
            ?: uri.lastPathSegment?.let { getMimeType(it) }
    }

    /** The name for a download from its URL, Content-Disposition and MIME type. */
    @JvmStatic
    fun getFileName(url: String?, contentDisposition: String?, mimeType: String?): String? =
        URLUtil.guessFileName(url, contentDisposition, mimeType)

    /** A content URI that other apps may open for a file of the applet. */
    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri = FinCustomFileProvider.getFileUri(context, file)

    @JvmStatic
    fun toContentUri(context: Context, file: File): Uri = getUriForFile(context, file)

    /** The file path behind a content URI from the media store, or the URI's own path. */
    @JvmStatic
    fun uriToPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        @Suppress("DEPRECATION")
        val column = MediaStore.MediaColumns.DATA
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: uri.path
        } catch (e: Exception) {
            uri.path
        }
    }

    /** A GIF starts with "GIF87a" or "GIF89a". */
    @JvmStatic
    fun isGif(bytes: ByteArray?): Boolean {
        if (bytes == null || bytes.size < 6) return false
        val head = String(bytes, 0, 6, Charsets.US_ASCII)
        return head == "GIF87a" || head == "GIF89a"
    }

    /** A BMP file starts with "BM". */
    @JvmStatic
    fun isBmp(path: String): Boolean {
        val file = File(path)
        if (!file.isFile) return false
        return try {
            file.inputStream().use { it.read() == 'B'.code && it.read() == 'M'.code }
        } catch (e: Exception) {
            false
        }
    }
}
