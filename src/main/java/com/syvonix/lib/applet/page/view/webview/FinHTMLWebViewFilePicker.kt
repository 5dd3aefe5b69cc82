/*
 * Serves a WebView file input by storing the page's pending callback, turning its accept types
 * into MIME types, and then either opening a document picker directly or first showing a bottom
 * sheet that offers the album, photo capture or video capture. The host activity must forward its
 * results to onActivityResult, where the request code decides which handler turns the returned
 * intent into Uris. Every path ends by handing those Uris to the stored callback or by cancelling
 * it with null, and then clearing the field.
 */
package com.syvonix.lib.applet.page.view.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.MenuItem
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appletdir.AppletTempDirProvider
import com.syvonix.lib.applet.client.FinAppClient
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.media.camera.capture.CameraCaptureBuilder
import com.syvonix.lib.applet.media.camera.capture.result.PhotoResultParser
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.MimeTypeUtil
import com.syvonix.lib.applet.modules.permission.checkPermissions
import com.syvonix.lib.applet.utils.FileCopier
import com.syvonix.lib.applet.utils.StorageUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import java.io.File

internal class FinHTMLWebViewFilePicker(private val activity: Activity, private val appId: String) {

    companion object {
        private const val TAG = "FinHTMLWebViewFilePicker"

        /**
         * Request codes tell onActivityResult which handler parses a result; photo and video both
         * go to the camera handler.
         */
        private const val REQ_CODE_FILE_CHOOSER = 1
        private const val REQ_CODE_TAKE_PHOTO = 2
        private const val REQ_CODE_TAKE_VIDEO = 3
    }

    /**
     * Set by openFileChooser and answered with a single Uri.
     */
    private var valueCallback: ValueCallback<Uri>? = null
    /**
     * Set by onShowFileChooser and answered with an array of Uris.
     */
    private var valueCallbackAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * Answers both pending callbacks with null, which the WebView treats as a cancelled selection.
     * Clearing each field afterwards keeps a callback from being answered twice.
     */
    private fun cancelFilePathCallback() {
        valueCallback?.onReceiveValue(null)
        valueCallback = null
        valueCallbackAboveL?.onReceiveValue(null)
        valueCallbackAboveL = null
    }

    private fun chooseFile(mimeTypes: Array<String>, isMultiple: Boolean) {
        var intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            when {
                mimeTypes.count() > 1 -> {
                    type = mimeTypes.first()
                    putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                }
                mimeTypes.isNotEmpty() -> type = mimeTypes.first()
                else -> type = "*/*"
            }
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple)
        }
        // If the launch throws, for example because no activity resolves the intent, control falls
        // through to the GET_CONTENT retry.
        try {
            activity.startActivityForResult(intent, REQ_CODE_FILE_CHOOSER)
            return
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Fall back to GET_CONTENT when no app handles OPEN_DOCUMENT
        if (intent.action == Intent.ACTION_OPEN_DOCUMENT) {
            // The retry reuses the type and extras computed for the OPEN_DOCUMENT intent.
            intent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = intent.type
                putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, isMultiple)
            }
            try {
                activity.startActivityForResult(intent, REQ_CODE_FILE_CHOOSER)
                return
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // Both launches failed, so the page is told the selection was cancelled.
        cancelFilePathCallback()
    }

    /**
     * Captured media goes to the directory from the applet's config when the host is
     * FinAppHomeActivity, and otherwise to the shared applet temp dir.
     */
    private fun getTempDirPath(): String {
        return if (activity is FinAppHomeActivity) {
            AppletTempDirProvider.createByAppConfig(activity, activity.appHost.appConfig).getDirForWrite().absolutePath
        } else {
            StorageUtil.getFinAppletTempDir(activity).absolutePath
        }
    }

    /**
     * A result that is not OK, cannot be parsed into a photo, or yields no Uri cancels the pending
     * callback.
     */
    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            cancelFilePathCallback()
            return
        }

        val photo = PhotoResultParser.parse(data)
        if (photo == null) {
            cancelFilePathCallback()
            return
        }

        val file = File(photo.path)
        // From API 24 the Uri comes from FileCopier.getUriForFile; older versions use a plain file
        // Uri.
        val photoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileCopier.getUriForFile(activity, file)
        } else {
            Uri.fromFile(file)
        }

        if (photoUri == null) {
            cancelFilePathCallback()
            return
        }

        // The let block returns Unit, so the elvis branch runs only when the array callback is
        // null; the array callback therefore takes priority.
        valueCallbackAboveL?.let {
            it.onReceiveValue(arrayOf(photoUri))
            valueCallbackAboveL = null
        } ?: valueCallback?.let {
            it.onReceiveValue(photoUri)
            valueCallback = null
        }

    }

    private fun handleFileChooserResult(resultCode: Int, data: Intent?) {
        val photoUri: Uri? = if (data != null && resultCode == Activity.RESULT_OK) {
            data.data
        } else {
            null
        }
        // When the intent carries both clipData and a dataString, the single dataString Uri
        // replaces the clipData list. With no data at all, the array callback receives null.
        if (valueCallbackAboveL != null) {
            var photoUris: Array<Uri>? = null
            if (data != null) {

                val dataUriStr = data.dataString
                if (data.clipData != null) {
                    photoUris = data.clipData!!.let { clipData ->
                        Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                    }
                }
                if (dataUriStr != null) {
                    photoUris = arrayOf(Uri.parse(dataUriStr))
                }
            }
            valueCallbackAboveL?.onReceiveValue(photoUris)
            valueCallbackAboveL = null
        } else {
            // The single-Uri callback gets data.data only for RESULT_OK with a non-null intent,
            // and null otherwise.
            valueCallback?.onReceiveValue(photoUri)
            valueCallback = null
        }
    }

    private fun onFileChooser(acceptTypes: List<String?>?, isCapture: Boolean) {
        // A missing or empty accept list opens the generic picker without a bottom sheet.
        if (acceptTypes.isNullOrEmpty()) {
            chooseFile(arrayOf("*/*"), isCapture)
            return
        }
        // Accept types may be file extensions (".png") or MIME types ("image/png", "image/*")
        val mimeTypes = acceptTypes.flatMap { acceptType ->
            when {
                acceptType == null -> {
                    emptyList()
                }
                acceptType.startsWith(".") -> {
                    val extension = acceptType.substring(1)
                    MimeTypeUtil.getMimeTypesByExtension(extension)
                        ?: listOfNotNull(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))
                }
                acceptType.contains("/") -> {
                    listOf(acceptType)
                }
                else -> {
                    emptyList()
                }
            }
        }.toSet().toTypedArray()
        // If nothing could be mapped, or any entry is the wildcard, the picker opens for all
        // types.
        if (mimeTypes.isEmpty() || mimeTypes.any { it == "*/*" }) {
            chooseFile(arrayOf("*/*"), isCapture)
            return
        }

        val album = activity.getString(R.string.fin_applet_album)
        val takePhoto = activity.getString(R.string.fin_applet_take_photo)
        val takeVideo = activity.getString(R.string.fin_applet_take_video)
        val containsImage = mimeTypes.any { it.startsWith("image/") }
        val containsVideo = mimeTypes.any { it.startsWith("video/") }

        when {
            containsImage && containsVideo -> showBottomSheet(
                listOf(
                    album to { chooseFile(mimeTypes, isCapture) },
                    takePhoto to { takePhoto() },
                    takeVideo to { takeVideo() },
                )
            )
            containsImage -> showBottomSheet(
                listOf(
                    album to { chooseFile(mimeTypes, isCapture) },
                    takePhoto to { takePhoto() },
                )
            )
            containsVideo -> showBottomSheet(
                listOf(
                    album to { chooseFile(mimeTypes, isCapture) },
                    takeVideo to { takeVideo() },
                )
            )
            else -> chooseFile(mimeTypes, isCapture)
        }
    }

    private fun showBottomSheet(data: List<Pair<String, () -> Unit>>) {
        // Item ids are the indexes in data; a cancel item is appended last
        val menuItems = data.mapIndexed { index, pair -> BottomSheetMenuItem(activity, index, pair.first, null) }
            .toMutableList()
        val cancel = activity.getString(R.string.fin_applet_cancel)
        // Cancel gets id data.size, one past the last option index, so it never indexes into data.
        menuItems.add(BottomSheetMenuItem(activity, data.size, cancel, null))
        // The style comes from FinAppEnv's config inside the home activity, and from
        // FinAppClient's possibly null config elsewhere.
        val style = ThemeModeUtil.getBottomSheetStyle(
            if (activity is FinAppHomeActivity) {
                FinAppEnv.finAppConfig.uiConfig
            } else {
                FinAppClient.finAppConfig?.uiConfig
            },
            activity
        )
        BottomSheet.Builder(activity, style)
            .setMenuItems(menuItems)
            .setListener(object : BottomSheetListener {
                // Set once an option runs, so the dismiss that follows a choice does not cancel
                // the callback, and repeated taps are ignored.
                private var itemSelected = false

                override fun onSheetDismissed(bottomSheet: BottomSheet, obj: Any?, dismissEvent: Int) {
                    if (!itemSelected) {
                        cancelFilePathCallback()
                    }
                }

                override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, obj: Any?) {
                    // Cancel is recognised by its title, so any option whose title equals the
                    // cancel string is also treated as cancel.
                    if (menuItem.title.toString() == cancel) {
                        cancelFilePathCallback()
                        return
                    }
                    if (itemSelected) return
                    // The item id is the option's index in data, as assigned when the menu items
                    // were built.
                    data[menuItem.itemId].second.invoke()
                    itemSelected = true
                }

                override fun onSheetShown(bottomSheet: BottomSheet, obj: Any?) {
                }
            })
            .show()
    }

    /**
     * Asks for CAMERA and starts image capture. Both a denial and a state where permission cannot
     * be requested cancel the callback.
     */
    private fun takePhoto() {
        activity.checkPermissions(
            *arrayOf(Manifest.permission.CAMERA),
            granted = {
                CameraCaptureBuilder(activity)
                    .setType("IMAGE")
                    .setTempDir(getTempDirPath())
                    .start(appId, REQ_CODE_TAKE_PHOTO)
            },
            denied = {
                cancelFilePathCallback()
            },
            disableRequestPermissions = {
                cancelFilePathCallback()
            }
        )
    }

    private fun takeVideo() {
        // Video capture needs RECORD_AUDIO as well as CAMERA.
        activity.checkPermissions(
            *arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            granted = {
                CameraCaptureBuilder(activity)
                    .setType("VIDEO")
                    .setTempDir(getTempDirPath())
                    .start(appId, REQ_CODE_TAKE_VIDEO)
            },
            denied = {
                cancelFilePathCallback()
            },
            disableRequestPermissions = {
                cancelFilePathCallback()
            }
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no callback pending there is nothing to answer, so the result is ignored.
        if (valueCallback == null && valueCallbackAboveL == null) return
        // A cancelled result answers null for every request code before any handler runs.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelFilePathCallback()
            return
        }
        when (requestCode) {
            REQ_CODE_FILE_CHOOSER -> {
                handleFileChooserResult(resultCode, data)
            }
            REQ_CODE_TAKE_PHOTO -> {
                handleCameraResult(resultCode, data)
            }
            REQ_CODE_TAKE_VIDEO -> {
                handleCameraResult(resultCode, data)
            }
        }
    }

    /**
     * Entry point from WebChromeClient. Mode 1 is passed on as the picker's multiple-selection
     * flag.
     */
    fun onShowFileChooser(
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        valueCallbackAboveL = filePathCallback
        onFileChooser(fileChooserParams.acceptTypes?.toList(), fileChooserParams.mode == 1)
        // Returning true tells the WebView that the chooser is handled here and that the callback
        // will be answered later.
        return true
    }

    /**
     * Entry point for the older single-file callback. Only one accept type is passed, and multiple
     * selection is off.
     */
    fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
        valueCallback = uploadMsg
        onFileChooser(listOf(acceptType), false)
    }
}
