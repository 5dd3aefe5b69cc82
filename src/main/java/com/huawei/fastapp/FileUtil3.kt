/*
 * Turns content, file and document URIs into filesystem paths, and copies a recorded audio file to
 * a save path on a background AsyncTask. getPathFromUri picks a branch by document authority
 * (external storage, downloads, media) or by URI scheme, and sends provider lookups through
 * getDataColumn. saveAudio starts a SaveAudioTask. Its doInBackground runs copyFile and removes
 * the original once the copy's length matches. Its onPostExecute then passes the saved file's URI
 * to an AudioActivity, or tells a CameraActivity that saving finished. The task holds the activity
 * only through a weak reference.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import com.huawei.fastapp.album.api.audio.AudioActivity
import com.huawei.fastapp.album.app.camera.CameraActivity
import com.huawei.fastapp.utils.FastLogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference

object FileUtil3 {
    const val TAG = "FileUtil"
    /**
     * Returns null for a null URI, an unrecognised authority or scheme, or a media type other than
     * image, video or audio. It also returns null for any exception, since the outer catch
     * swallows it.
     */
    fun getPathFromUri(activity: Activity, mUri: Uri?): String? {
        if (mUri == null) return null
        try {
            if (DocumentsContract.isDocumentUri(activity, mUri)) {
                if (isExternalStorageDocument(mUri)) {
                    val docId = DocumentsContract.getDocumentId(mUri)
                    // A document id such as "primary:Music/a.mp3" splits into ["primary",
                    // "Music/a.mp3"], which resolves to the external storage directory plus
                    // "/Music/a.mp3".
                    val split = docId.split(":")
                    var type = ""
                    if (split.isNotEmpty()) {
                        type = split[0]
                    } else {
                        FastLogUtils.wF(TAG, "array split exception")
                    }
                    // Only the "primary" volume is mapped to a path; any other volume id falls
                    // through to the final return null.
                    if ("primary".equals(type, ignoreCase = true)) {
                        type = ""
                        if (split.size > 1) {
                            type = split[1]
                        } else {
                            FastLogUtils.wF(TAG, " primary array split exception")
                        }
                        return Environment.getExternalStorageDirectory().toString() + "/" + type
                    }
                } else if (isDownloadsDocument(mUri)) {
                    val id = DocumentsContract.getDocumentId(mUri)
                    // A non-numeric id makes Long.valueOf throw NumberFormatException; the outer
                    // catch turns that into a null result.
                    val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                    return getDataColumn(activity, contentUri, null, null)
                } else if (isMediaDocument(mUri)) {
                    val docId = DocumentsContract.getDocumentId(mUri)
                    val split = docId.split(":")
                    var type = ""
                    if (split.isNotEmpty()) {
                        type = split[0]
                    } else {
                        FastLogUtils.wF(TAG, " fileType array split exception")
                    }
                    var contentUri: Uri? = null
                    var selectionStr: String? = null
                    // A media id such as "image:42" queries the Images table with selection
                    // "_id=?" and argument "42", then reads that row's _data column.
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        selectionStr = "_id=?"
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        selectionStr = "_id=?"
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        selectionStr = "_id=?"
                    }
                    if (contentUri == null) {
                        return null
                    }
                    var selectionArgs = ""
                    if (split.size > 1) {
                        selectionArgs = split[1]
                    } else {
                        FastLogUtils.wF(TAG, " selectionStr array split exception")
                    }
                    return getDataColumn(activity, contentUri, selectionStr, arrayOf<String>(selectionArgs))
                }
            } else if ("content".equals(mUri.scheme, ignoreCase = true)) {
                return getDataColumn(activity, mUri, null, null)
            } else if ("file".equals(mUri.scheme, ignoreCase = true)) {
                return mUri.path
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Projects only the _data column and returns its value from the first row. It returns null for
     * a null URI, a null or empty cursor, or a SecurityException. Other exceptions reach the
     * caller; getPathFromUri catches them. The cursor is closed in the finally block on every
     * path.
     */
    fun getDataColumn(context: Context, mUri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        if (mUri == null) {
            return null
        } else {
            val projection = arrayOf("_data")
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(mUri, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val column_index = cursor!!.getColumnIndexOrThrow("_data")
                    return cursor!!.getString(column_index)
                }
            } catch (e: SecurityException) {
                return null
            } finally {
                if (cursor != null) {
                    cursor!!.close()
                }
            }
            return null
        }
    }

    fun isExternalStorageDocument(mUri: Uri): Boolean {
        return "com.android.externalstorage.documents" == mUri.authority
    }

    fun isDownloadsDocument(mUri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == mUri.authority
    }

    fun isMediaDocument(mUri: Uri): Boolean {
        return "com.android.providers.media.documents" == mUri.authority
    }

    /**
     * tem is the source file and save is the destination; save is also given to the task so
     * onPostExecute can build the result URI from it.
     */
    fun saveAudio(activity: Activity, tem: String?, save: String?) {
        val task = SaveAudioTask(activity, save)
        task.execute(tem, save)
    }

    /**
     * Copies in 1024-byte chunks and does nothing for an empty source path. An IOException is
     * caught and not rethrown, so the caller gets no signal; SaveAudioTask checks file lengths
     * afterwards to detect an incomplete copy. The output stream is closed before the input
     * stream, each in its own try.
     */
    fun copyFile(path: String?, savePath: String?) {
        if (!TextUtils.isEmpty(path)) {
            var outputStream: OutputStream? = null
            var inputStream: FileInputStream? = null
            try {
                inputStream = FileInputStream(path)
                outputStream = FileOutputStream(savePath)
                val buffer = ByteArray(1024)
                var read: Int
                while (inputStream.read(buffer).also { read = it } != -1) {
                    outputStream.write(buffer, 0, read)
                }
            } catch (e: IOException) {
                StringBuilder().append(" save audio fail place one").append(e.message)
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                        StringBuilder().append(" save audio fail place two").append(e.message)
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream!!.close()
                    } catch (e: IOException) {
                        StringBuilder().append(" save audio fail place three").append(e.message)
                    }
                }
            }
        }
    }

    /**
     * AsyncTask taking the source and destination paths as parameters. savePath is kept separately
     * for use on the main thread after the copy.
     */
    class SaveAudioTask(activity: Activity, @JvmField val savePath: String?) : AsyncTask<String, Void, Void>() {
        @JvmField
        val activityRef: WeakReference<Activity>?

        // Copies strings[0] to strings[1], then, once the copy is complete, deletes the original file and its media entry.
        override fun doInBackground(vararg strings: String): Void? {
            if (activityRef == null) {
                return null
            }
            val activity = activityRef.get()
            FileUtil3.copyFile(strings[0], strings[1])
            val originFile = File(strings[0])
            // The original is removed only when it exists as a regular file, a destination was
            // given, and the destination's length equals the original's. A partial or failed copy
            // therefore leaves the source in place.
            if (originFile.exists() && originFile.isFile && !TextUtils.isEmpty(strings[1]) &&
                File(strings[1]).length() == originFile.length()) {
                var result: Boolean
                try {
                    result = originFile.delete()
                } catch (e: IOException) {
                    FastLogUtils.eF("IOException: $e")
                    result = false
                } catch (e: SecurityException) {
                    FastLogUtils.eF("SecurityException: $e")
                    result = false
                }
                // Stays -1 unless the activity is an AudioActivity and the API level is below 30.
                // In that case it becomes the number of MediaStore audio rows whose _data equals
                // the original path. -1 is also used when the delete throws.
                var delete = -1
                if (activity is AudioActivity) {
                    try {
                        if (Build.VERSION.SDK_INT < 30) {
                            val selection = "_data=?"
                            delete = activity.contentResolver
                                .delete(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, arrayOf(strings[0])
                                )
                        }
                    } catch (e: IllegalArgumentException) {
                        delete = -1
                    } catch (e: SecurityException) {
                        delete = -1
                    }
                }
                StringBuilder().append(" save the audio file and delete origin file ").append(result)
                    .append(" or media id ").append(delete)
            }
            return null
        }

        /**
         * Runs on the main thread after doInBackground and does nothing once the activity has been
         * collected. An AudioActivity with a non-empty savePath finishes with the URI that
         * DrawableTintUtils.getUriForFile gives for the saved file. A CameraActivity is told the
         * save completed. Any other activity gets no callback.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            if (activityRef?.get() == null) {
                return
            }
            val activity = activityRef?.get()
            if (activity is AudioActivity) {
                if (!TextUtils.isEmpty(savePath)) {
                    val file = File(savePath!!)
                    val uri = DrawableTintUtils.getUriForFile(activity, file)
                    activity.finishWithResult(uri)
                }
            } else if (activity is CameraActivity) {
                activity.onSaveCompleted()
            }
        }

        /**
         * The weak reference lets the activity be garbage-collected while the background copy is
         * still running.
         */
        init {
            activityRef = WeakReference<Activity>(activity)
        }
    }
}
