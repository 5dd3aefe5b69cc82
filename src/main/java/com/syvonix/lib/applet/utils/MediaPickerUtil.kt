/*
 * Launches the system picker for images, videos or both, and the result comes back to the activity
 * under the given request code. onLaunch runs only if the launch does not throw. Any exception,
 * such as no app handling the intent, is logged and reported through onInvalid instead.
 */
package com.syvonix.lib.applet.utils

import android.app.Activity
import android.content.Intent
import com.syvonix.lib.applet.modules.log.FLog

object MediaPickerUtil {

    /**
     * 选择图片
     *
     * @param allowMultiple 是否允许多选
     */
    fun pickImage(
        activity: Activity,
        allowMultiple: Boolean,
        requestCode: Int,
        onLaunch: (() -> Unit)?,
        onInvalid: (() -> Unit)?
    ) {
        try {
            val intent = Intent(Intent.ACTION_PICK).apply {
                // setTypeAndNormalize lowercases the MIME type, and setting a type clears any data
                // URI on the intent.
                setTypeAndNormalize("image/*")
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            }
            activity.startActivityForResult(intent, requestCode)
            // Reached only when startActivityForResult did not throw. The pick itself finishes
            // later.
            onLaunch?.invoke()
        } catch (e: Exception) {
            FLog.e("MediaPickerUtil", null, e)
            onInvalid?.invoke()
        }
    }

    /**
     * 选择视频
     *
     * @param allowMultiple 是否允许多选
     */
    fun pickVideo(
        activity: Activity,
        allowMultiple: Boolean,
        requestCode: Int,
        onLaunch: (() -> Unit)?,
        onInvalid: (() -> Unit)?
    ) {
        try {
            val intent = Intent(Intent.ACTION_PICK).apply {
                setTypeAndNormalize("video/*")
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("video/*"))
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            }
            activity.startActivityForResult(intent, requestCode)
            onLaunch?.invoke()
        } catch (e: Exception) {
            FLog.e("MediaPickerUtil", null, e)
            onInvalid?.invoke()
        }
    }

    /**
     * 选择媒体
     *
     * @param allowMultiple 是否允许多选
     */
    fun pickMedia(
        activity: Activity,
        allowMultiple: Boolean,
        requestCode: Int,
        onLaunch: (() -> Unit)?,
        onInvalid: (() -> Unit)?
    ) {
        try {
            val mimeTypes = listOf("image/*", "video/*")
            val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = mimeTypes.joinToString(",")
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
            }
            activity.startActivityForResult(intent, requestCode)
            onLaunch?.invoke()
        } catch (e: Exception) {
            FLog.e("MediaPickerUtil", null, e)
            onInvalid?.invoke()
        }
    }

}
