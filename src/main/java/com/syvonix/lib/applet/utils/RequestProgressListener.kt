/*
 * Receives ProgressRequestBody's bytes written so far, total length and completion flag.
 */
package com.syvonix.lib.applet.utils

interface RequestProgressListener {
    fun onProgress(bytesWritten: Long, totalBytes: Long, done: Boolean)
}
