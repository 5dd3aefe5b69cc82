/*
 * Receives ProgressResponseBody's bytes read so far, content length and end flag.
 */
package com.syvonix.lib.applet.utils

interface ResponseProgressListener {
    fun onProgress(bytesRead: Long, totalBytes: Long, done: Boolean)
}
