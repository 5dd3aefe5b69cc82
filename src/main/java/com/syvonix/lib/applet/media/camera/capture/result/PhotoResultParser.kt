package com.syvonix.lib.applet.media.camera.capture.result

import android.content.Intent
import com.syvonix.lib.applet.media.camera.capture.CameraCaptureBuilder

/** A photo or video the camera wrote. */
class CapturedMedia(val path: String)

/** Reads the result of a capture that CameraCaptureBuilder started. */
object PhotoResultParser {

    /**
     * The captured file: the output file of the last started capture once the camera wrote it (the
     * camera's result intent carries nothing when an output was given), else null. Taken once.
     */
    @JvmStatic
    fun parse(data: Intent?): CapturedMedia? {
        val file = CameraCaptureBuilder.pendingOutput ?: return null
        CameraCaptureBuilder.pendingOutput = null
        return if (file.isFile && file.length() > 0) CapturedMedia(file.absolutePath) else null
    }
}
