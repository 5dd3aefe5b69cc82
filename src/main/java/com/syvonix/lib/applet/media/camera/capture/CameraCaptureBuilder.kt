package com.syvonix.lib.applet.media.camera.capture

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.utils.FileCopier
import java.io.File

/**
 * Starts the device camera for an applet page: a photo ("IMAGE") or a video ("VIDEO"), written to a
 * new file in the temp dir. The activity's result goes to PhotoResultParser, which gives that file.
 */
class CameraCaptureBuilder(private val activity: Activity) {

    private var type: String = TYPE_IMAGE
    private var tempDir: String? = null

    fun setType(type: String): CameraCaptureBuilder = apply { this.type = type }

    fun setTempDir(tempDir: String?): CameraCaptureBuilder = apply { this.tempDir = tempDir }

    /** Starts the camera for [requestCode]; the capture lands in the temp dir (the app's cache without one). */
    fun start(appId: String, requestCode: Int) {
        val isVideo = type == TYPE_VIDEO
        val dir = File(tempDir ?: activity.cacheDir.absolutePath).apply { mkdirs() }
        val file = File(dir, "capture_${System.currentTimeMillis()}" + if (isVideo) ".mp4" else ".jpg")
        val output = FileCopier.getUriForFile(activity, file)
        val intent = Intent(if (isVideo) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        FLog.d(TAG, "start $type capture for $appId into $file")
        pendingOutput = file
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        private const val TAG = "CameraCaptureBuilder"
        const val TYPE_IMAGE = "IMAGE"
        const val TYPE_VIDEO = "VIDEO"

        /** The file the last started capture writes to; PhotoResultParser takes it once. */
        @Volatile
        internal var pendingOutput: File? = null
    }
}
