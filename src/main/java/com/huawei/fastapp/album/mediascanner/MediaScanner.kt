package com.huawei.fastapp.album.mediascanner

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.huawei.fastapp.ScanListener
import java.util.LinkedList

/**
 * This class will take a media scan which adds the scanned file to the media database and emits a callback for when
 * the scan was completed or finished.
 */
class MediaScanner @JvmOverloads constructor(context: Context, private val listener: ScanListener? = null) :
    MediaScannerConnection.MediaScannerConnectionClient {
    private val connection: MediaScannerConnection
    /**
     * Each entry is one batch of paths, scanned over one connection.
     */
    private val queue = LinkedList<Array<String?>?>()
    /**
     * This is the batch being scanned now, and null while idle.
     */
    private var pendingPaths: Array<String?>? = null
    private var scannedCount = 0

    /**
     * Checks if the underlying MediaScannerConnection is connected
     *
     * @return [MediaScannerConnection.isConnected]
     */
    val isConnected: Boolean
        get() = connection.isConnected

    /**
     * process the next request if there is something in the queue and we are not already connected
     */
    private fun processQueue() {
        // Are we connected to the MediaScanner
        if (!isConnected && pendingPaths == null && queue.size > 0) {
            // Get the next set of requests
            pendingPaths = queue.removeAt(0)
            // We have stuff to do
            // Flag that we want to start
            connection.connect()
        }
    }

    /**
     * try to scan a single item
     *
     * @param scanPath the path of the file to scan
     */
    fun scanFile(scanPath: String?) {
        // Null or empty paths are ignored.
        if (TextUtils.isEmpty(scanPath)) {
            return
        }
        val ss = arrayOfNulls<String>(1)
        ss[0] = scanPath
        enqueue(ss)
    }

    /**
     * try to scan a list of files
     *
     * @param scanPathList the list of paths of the files to scan
     */
    fun scanFiles(scanPathList: List<String?>?) {
        if (scanPathList == null || scanPathList.size == 0) {
            return
        }
        enqueue(scanPathList.toTypedArray<String?>())
    }

    /**
     * enqueue the scheduled paths and start the procession of the queue
     *
     * @param scanPaths the request
     */
    private fun enqueue(scanPaths: Array<String?>?) {
        if (scanPaths == null || scanPaths.size <= 0) {
            return
        }
        // A batch starts at once only when no connection is open. Otherwise it waits until the
        // current batch completes in onScanCompleted.
        queue.add(scanPaths)
        processQueue()
    }

    /**
     * this method will be called when the connection to the MediaScannerConnection is established and we can start the
     * scan by actually calling the MediaScannerConnection.scanFile method.
     */
    override fun onMediaScannerConnected() {
        // A connection with no pending batch does nothing.
        if (pendingPaths == null) {
            return
        }
        for (s in pendingPaths!!) {
            val extension = MimeTypeMap.getFileExtensionFromUrl(s)
            // This is null for an unknown or missing extension and is passed on as is.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            connection.scanFile(s, mimeType)
        }
    }

    /**
     * is called for every scan request after the scan was completed. It will be called from scanner which added it to
     * the media db
     *
     * @param path the requested path
     * @param uri  the resulting item if any
     */
    override fun onScanCompleted(path: String, uri: Uri) {
        // call the completion listener
        if (listener != null) {
            listener.onScanned(path, uri)
        }
        // The batch ends when the completions equal its size; for example, 3 paths need 3
        // callbacks. Then the connection is closed and the next batch starts.
        scannedCount++
        // Are we finished with this set of requests
        if (scannedCount == pendingPaths!!.size) {
            // Close the connection. Will need to rebuild
            connection.disconnect()

            // call the listener if there is one
            listener?.onScanFinished(pendingPaths)

            // call some resets
            scannedCount = 0
            // This is cleared before processQueue so the next batch can be taken up.
            pendingPaths = null

            // keep going
            processQueue()
        }
    }

    /**
     * create the MediaScannerConnection
     */
    init {
        // Connect through the application context
        connection = MediaScannerConnection(context.getApplicationContext(), this)
    }

    companion object MediaScannerCompanion {
        private const val TAG = "MediaScanner"
    }
}
