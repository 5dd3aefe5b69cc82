/*
 * Serves as an error-handler function: it logs the throwable under the VideoPlayer tag, then
 * prints its stack trace.
 */
package com.syvonix.lib.applet.media.video

import com.syvonix.lib.applet.modules.log.FLog

private object ErrorLogLambda : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logError(e)
    }

    private fun logError(e: Throwable) {
        FLog.d("VideoPlayer", "capture onError " + e)
        e.printStackTrace()
    }
}
