/*
 * Saves files, streams and bitmaps into the shared media store as images or videos and returns the
 * new content Uri, or null when the row cannot be inserted or its output stream cannot be opened.
 * Each save runs in three steps: insertImage or insertVideo creates the row, the bytes are written
 * through openOutputStreamSafely, and finishMediaWrite completes the entry. From Android Q on, the
 * row is created pending under a relative path and marked not pending after writing. Below Q, a
 * concrete file under the public Pictures directory is chosen and renamed with "(n)" until the
 * name is free. The FileHolder carries that file to the finishing step for its size and a media
 * scan broadcast.
 */
package com.syvonix.lib.applet.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.syvonix.lib.applet.modules.ext.isNotNullOrEmpty
import com.syvonix.lib.applet.modules.log.FLog
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale

object MediaStoreHelper {

    /**
     * Used as the default relative directory for both images and videos; below Q it is always the
     * base directory, and dirName only affects the Q path.
     */
    private val picturesDirectory = Environment.DIRECTORY_PICTURES

    @JvmStatic
    fun saveFile(
        file: File,
        context: Context,
        type: MediaType2? = null,
        fileName: String? = null,
        dirName: String? = null,
        subDirName: String? = null
    ): Uri? {
        // An unreadable or missing file returns null before anything is inserted into the media
        // store.
        val isFileValid = file.canRead() && file.exists()
        if (!isFileValid) {
            FLog.w("MediaExt", "check: read file error: $file")
            return null
        }
        // With no type the file is treated as an image, and the MIME type comes from the
        // extension: for example "clip.MOV" saved as VIDEO gives "video/mov".
        val mediaType = type ?: MediaType2.IMAGE
        val mimeType = when (mediaType) {
            MediaType2.IMAGE -> file.getImageMimeType()
            MediaType2.VIDEO -> file.getVideoMimeType()
        }
        file.inputStream()
            .use {
                // The file's own name is used when no fileName is given; saveStream closes the
                // stream itself, and use closes it again on return.
                return saveStream(it, context, mediaType, mimeType, fileName ?: file.name, dirName, subDirName)
            }
    }

    @JvmStatic
    fun saveStream(
        stream: InputStream,
        context: Context,
        type: MediaType2,
        mimeType: String,
        fileName: String,
        dirName: String?,
        subDirName: String?
    ): Uri? {
        val resolver = context.contentResolver
        val fileHolder = FileHolder()
        // The row is inserted before any bytes are written, so a failure after this point leaves a
        // row that has to be deleted.
        val uri = when (type) {
            MediaType2.IMAGE -> resolver.insertImage(fileName, mimeType, dirName, subDirName, fileHolder)
            MediaType2.VIDEO -> resolver.insertVideo(fileName, mimeType, dirName, subDirName, fileHolder)
        }
        if (uri == null) {
            FLog.w("MediaExt", "insert: error: uri == null")
            return null
        }
        // The try covers opening, copying and finishing; any exception deletes the inserted row
        // and is rethrown, so the caller sees the error without a leftover entry.
        try {
            resolver.openOutputStreamSafely(uri)
                ?.let { output ->
                    output.use {
                        // The caller's input stream is closed by this method after copying, so it
                        // cannot be reused afterwards.
                        stream.use { input ->
                            input.copyTo(output)
                            resolver.finishMediaWrite(uri, context, type, fileHolder.file)
                        }
                    }
                } ?: run {
                    // Reached only when the output stream could not be opened: the empty row is
                    // removed and null is returned.
                    resolver.delete(uri, null, null)
                    return null
                }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            throw e
        }

        return uri
    }

    @JvmStatic
    fun saveBitmap(
        bitmap: Bitmap,
        context: Context,
        fileName: String,
        dirName: String?,
        subDirName: String? = null,
        quality: Int = 75
    ): Uri? {
        // The format is chosen from the name's ending, case-insensitively: "photo.JPG" gives
        // "jpg", MIME "image/jpg" and JPEG; "shot" or "a.gif" falls back to "png".
        val extension = fileName.let { name ->
            when {
                name.endsWith(".jpg", ignoreCase = true) -> "jpg"
                name.endsWith(".jpeg", ignoreCase = true) -> "jpeg"
                name.endsWith(".webp", ignoreCase = true) -> "webp"
                else -> "png"
            }
        }
        val mimeType = "image/$extension"
        val resolver = context.contentResolver
        val fileHolder = FileHolder()
        val uri = resolver.insertImage(fileName, mimeType, dirName, subDirName, fileHolder)
        if (uri == null) {
            FLog.w("MediaExt", "insert: error: uri == null")
            return null
        }
        // If no output stream can be opened, null is returned.
        resolver.openOutputStreamSafely(uri)
            ?.use { stream ->
                val format = when (extension) {
                    "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG
                    "webp" -> Bitmap.CompressFormat.WEBP
                    else -> Bitmap.CompressFormat.PNG
                }
                // For PNG the quality value is ignored by Bitmap.compress, since that format is
                // lossless.
                bitmap.compress(format, quality, stream)
                resolver.finishMediaWrite(uri, context, MediaType2.IMAGE, fileHolder.file)
            } ?: return null

        return uri
    }

    /**
     * Known extensions map to fixed types; any other extension is used as the subtype, so "x.heic"
     * gives "image/heic", and a name without a dot gives "image/png".
     */
    private fun File.getImageMimeType(): String {
        val extension = getLowerExtension()
        return when (extension) {
            ".png" -> "image/png"
            ".jpg", ".jpeg" -> "image/jpeg"
            ".webp" -> "image/webp"
            ".gif" -> "image/gif"
            else -> "image/" + (extension?.replace(".", "") ?: "png")
        }
    }

    /**
     * "a.mkv" gives "video/mkv"; a name without a dot gives "video/mp4".
     */
    private fun File.getVideoMimeType(): String {
        val extension = getLowerExtension()
        return if (extension == ".mp4") {
            "video/mp4"
        } else "video/" + (extension?.replace(".", "") ?: "mp4")
    }

    /**
     * Builds the ContentValues for a new image row and inserts it, returning the provider's Uri;
     * any Throwable, including failures inside insert, is logged and turned into null.
     */
    private fun ContentResolver.insertImage(
        fileName: String,
        mimeType: String,
        dirName: String?,
        subDirName: String?,
        fileHolder: FileHolder?
    ): Uri? {
        try {
            var values = ContentValues()
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // DATE_ADDED and DATE_MODIFIED are in seconds, hence the division of the millisecond
            // clock.
            val timestamp = System.currentTimeMillis() / 1000
            values.put(MediaStore.Images.Media.DATE_ADDED, timestamp)
            values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp)
            val relativeDir = if (dirName.isNotNullOrEmpty()) {
                dirName
            } else {
                picturesDirectory
            }
            // On Q and later the provider places the file from DISPLAY_NAME and RELATIVE_PATH, so
            // no file path or collision check is needed here.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val dir = if (subDirName != null) {
                    "$relativeDir/$subDirName"
                } else {
                    relativeDir
                }
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.Media.RELATIVE_PATH, dir)
                // IS_PENDING 1 keeps the item hidden from other apps while it is written;
                // finishMediaWrite sets it back to 0.
                values.put(MediaStore.Images.Media.IS_PENDING, 1)
                MediaStore.Images.Media.getContentUri("external_primary")
            } else {
                // Below Q the app writes a real path itself, so the directory must exist before
                // the row points at it.
                var targetPicturesDirectory = Environment.getExternalStoragePublicDirectory(picturesDirectory)
                if (subDirName != null) {
                    targetPicturesDirectory = File(targetPicturesDirectory, subDirName)
                }
                if (!targetPicturesDirectory.exists() && !targetPicturesDirectory.mkdirs()) {
                    FLog.e("MediaExt", "save: error: can't create Pictures directory")
                    return null
                }
                // A name without an extension takes the MIME subtype: "cat" with "image/jpeg"
                // becomes "cat.jpeg".
                val targetFile = if (File(targetPicturesDirectory, fileName).extension.isEmpty()) {
                    File(targetPicturesDirectory, "$fileName." + mimeType.substring(mimeType.indexOf("/") + 1))
                } else {
                    File(targetPicturesDirectory, fileName)
                }
                val name = targetFile.nameWithoutExtension
                val extension = targetFile.extension
                val filePathUri = findImageUri(targetFile.absolutePath)
                // For example, if "cat.jpg" exists the loop tries "cat(1).jpg", then "cat(2).jpg",
                // stopping at the first path that neither exists on disk nor has a media row.
                var index = 1
                var uri = filePathUri
                var realFile = targetFile
                // Append "(n)" to the name until no existing file matches
                while (uri != null) {
                    realFile = File(targetPicturesDirectory, "$name($index).$extension")
                    uri = findImageUri(realFile.absolutePath)
                    index++
                }

                values.put(MediaStore.Images.Media.DISPLAY_NAME, realFile.name)
                values.put(MediaStore.Images.Media.DATA, realFile.absolutePath.also {
                    FLog.v("MediaExt", "save file: $it")
                })
                // The chosen file is handed back so finishMediaWrite can read its length and scan
                // it.
                fileHolder?.file = realFile
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            return insert(uri, values)
        } catch (e: Throwable) {
            e.printStackTrace()
            FLog.e("MediaExt", "insertMediaImage error:$e")
            return null
        }
    }

    /**
     * Same steps as insertImage using the Video columns; below Q videos are also placed under the
     * public Pictures directory.
     */
    private fun ContentResolver.insertVideo(
        fileName: String,
        mimeType: String,
        dirName: String?,
        subDirName: String?,
        fileHolder: FileHolder?
    ): Uri? {
        try {
            var values = ContentValues()
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            val timestamp = System.currentTimeMillis() / 1000
            values.put(MediaStore.Video.Media.DATE_ADDED, timestamp)
            values.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp)
            val relativeDir = if (dirName.isNotNullOrEmpty()) {
                dirName
            } else {
                picturesDirectory
            }
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val dir = if (subDirName != null) {
                    "$relativeDir/$subDirName"
                } else {
                    relativeDir
                }
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Video.Media.RELATIVE_PATH, dir)
                values.put(MediaStore.Video.Media.IS_PENDING, 1)
                MediaStore.Video.Media.getContentUri("external_primary")
            } else {
                var targetPicturesDirectory = Environment.getExternalStoragePublicDirectory(picturesDirectory)
                if (subDirName != null) {
                    targetPicturesDirectory = File(targetPicturesDirectory, subDirName)
                }
                if (!targetPicturesDirectory.exists() && !targetPicturesDirectory.mkdirs()) {
                    FLog.e("MediaExt", "save: error: can't create Pictures directory")
                    return null
                }
                // An extension-less name takes the MIME subtype, so "clip" with "video/mp4"
                // becomes "clip.mp4".
                val targetFile = if (File(targetPicturesDirectory, fileName).extension.isEmpty()) {
                    File(targetPicturesDirectory, "$fileName." + mimeType.substring(mimeType.indexOf("/") + 1))
                } else {
                    File(targetPicturesDirectory, fileName)
                }
                val name = targetFile.nameWithoutExtension
                val extension = targetFile.extension
                val filePathUri = findVideoUri(targetFile.absolutePath)
                var index = 1
                var uri = filePathUri
                var realFile = targetFile
                // Append "(n)" to the name until no existing file matches
                while (uri != null) {
                    realFile = File(targetPicturesDirectory, "$name($index).$extension")
                    uri = findVideoUri(realFile.absolutePath)
                    index++
                }

                values.put(MediaStore.Video.Media.DISPLAY_NAME, realFile.name)
                values.put(MediaStore.Video.Media.DATA, realFile.absolutePath.also {
                    FLog.v("MediaExt", "save file: $it")
                })
                fileHolder?.file = realFile
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            return insert(uri, values)
        } catch (e: Throwable) {
            e.printStackTrace()
            FLog.e("MediaExt", "insertMediaVideo error:$e")
            return null
        }
    }

    /**
     * Completes a row after its bytes are written: below Q it records the size and requests a
     * scan, on Q and later it clears the pending flag.
     */
    private fun ContentResolver.finishMediaWrite(
        uri: Uri,
        context: Context,
        type: MediaType2,
        file: File?
    ) {
        val values = ContentValues()
        // Below Q, SIZE is set only when the target file is known. A scan broadcast is then sent
        // for the written file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (file != null) {
                when (type) {
                    MediaType2.IMAGE -> {
                        values.put(MediaStore.Images.Media.SIZE, file.length())
                    }
                    MediaType2.VIDEO -> {
                        values.put(MediaStore.Video.Media.SIZE, file.length())
                    }
                }
            }
            update(uri, values, null, null)
            if (file != null) {
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            }
        } else {
            // Clearing IS_PENDING makes the finished item visible to other apps; until then it
            // stays hidden.
            when (type) {
                MediaType2.IMAGE -> {
                    values.put(MediaStore.Images.Media.IS_PENDING, 0)
                    update(uri, values, null, null)
                }
                MediaType2.VIDEO -> {
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                    update(uri, values, null, null)
                }
            }
        }
    }

    /**
     * Returns the last dot and what follows, lower-cased with the default locale: "Photo.JPG"
     * gives ".jpg", "a.tar.gz" gives ".gz", and a name without a dot gives null.
     */
    private fun File.getLowerExtension(): String? {
        val lowerCaseName = name.lowercase(Locale.getDefault())
        val extensionIndex = lowerCaseName.lastIndexOf('.')
        if (extensionIndex < 0) {
            return null
        }
        return lowerCaseName.substring(extensionIndex)
    }

    /**
     * Returns a file Uri when the path exists on disk, otherwise the content Uri of a media row
     * whose DATA equals the path, otherwise null; a non-null result tells insertImage the name is
     * taken.
     */
    private fun ContentResolver.findImageUri(path: String): Uri? {
        // Existing files are only looked up below Android Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null
        }
        val file = File(path)
        if (file.canRead() && file.exists()) {
            FLog.v("MediaExt", "query: path: $path exists")
            return Uri.fromFile(file)
        }
        val extUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // A null cursor is treated as no match.
        val cursor = query(
            extUri,
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA
            ),
            "${MediaStore.MediaColumns.DATA} == ?",
            arrayOf(path),
            null,
        ) ?: return null
        cursor.use {
            // Only the first matching row is used; its id is appended to the images collection
            // Uri.
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val uri = ContentUris.withAppendedId(extUri, id)
                FLog.v("MediaExt", "query: path: $path exists uri: $uri")
                return uri
            }
        }
        return null
    }

    /**
     * Same lookup as findImageUri against the video collection.
     */
    private fun ContentResolver.findVideoUri(path: String): Uri? {
        // Existing files are only looked up below Android Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null
        }
        val file = File(path)
        if (file.canRead() && file.exists()) {
            FLog.v("MediaExt", "query: path: $path exists")
            return Uri.fromFile(file)
        }
        val extUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor = query(
            extUri,
            arrayOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATA
            ),
            "${MediaStore.MediaColumns.DATA} == ?",
            arrayOf(path),
            null,
        ) ?: return null
        cursor.use {
            // Only the first matching row is used; its id is appended to the video collection Uri.
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                val uri = ContentUris.withAppendedId(extUri, id)
                FLog.v("MediaExt", "query: path: $path exists uri: $uri")
                return uri
            }
        }
        return null
    }

    /**
     * Only FileNotFoundException is turned into null; any other exception from openOutputStream
     * reaches the caller, where saveStream deletes the row and rethrows.
     */
    private fun ContentResolver.openOutputStreamSafely(uri: Uri): OutputStream? = try {
        openOutputStream(uri)
    } catch (e: FileNotFoundException) {
        FLog.e("MediaExt", "save: open stream error: $e")
        null
    }
}
