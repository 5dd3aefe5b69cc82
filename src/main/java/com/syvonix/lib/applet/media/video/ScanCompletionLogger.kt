/*
 * A scan-completion listener that only logs the scanned path and the resulting content URI under
 * the VideoPlayer tag and does no other work.
 */
package com.syvonix.lib.applet.media.video

import android.media.MediaScannerConnection
import android.net.Uri
import com.syvonix.lib.applet.modules.log.FLog

private object ScanCompletionLogger : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        FLog.d("VideoPlayer", "capture scanFile(path=$path, scanUri=$uri)")
    }
}
