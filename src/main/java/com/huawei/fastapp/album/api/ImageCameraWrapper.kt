/*
 * Starts the camera screen for an image. start registers the success and cancel callbacks on
 * CameraActivity, then launches the activity class given by ProcessActivityResolver, with the
 * function code, save path and input path as extras.
 */
package com.huawei.fastapp.album.api

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.huawei.fastapp.album.app.camera.CameraActivity
import com.huawei.fastapp.album.util.ProcessActivityResolver

class ImageCameraWrapper(context: Context?) :
    BasicCameraWrapper<ImageCameraWrapper>(context) {
    companion object {
        val TAG: String = ImageCameraWrapper::class.java.simpleName
    }

    override fun start() {
        successCallback
        try {
            // The camera screen keeps the callbacks in static fields, so starting another camera replaces
            // callbacks still pending from an earlier one.
            CameraActivity.setResultCallback(successCallback)
            CameraActivity.setCancelCallback(cancelCallback)
            val intent = Intent(context, ProcessActivityResolver.getCameraActivity()).apply {
                putExtra("KEY_INPUT_FUNCTION", 0)
                putExtra("KEY_SAVE_FILE_PATH", savePath)
                putExtra("KEY_INPUT_FILE_PATH", inputFilePath)
            }
            // With a null context no activity starts, but the callbacks set above stay registered.
            // If no activity matches the intent, the exception is caught and start returns without
            // calling either callback.
            context?.startActivity(intent)

        } catch (e: ActivityNotFoundException) {

        }
    }

}
