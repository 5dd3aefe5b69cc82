/*
 * Holds the settings shared by the camera launchers. Chained with calls store the success and
 * cancel callbacks and the input and save paths, and each returns the receiver cast to Returner; a
 * subclass's start then reads these values.
 */
package com.huawei.fastapp.album.api

import android.content.Context
import com.huawei.fastapp.AlbumCallback

abstract class BasicCameraWrapper<Returner>(var context: Context?) {
    var successCallback: AlbumCallback<String>? = null
    var cancelCallback: AlbumCallback<String>? = null
    var inputFilePath: String? = null
    var savePath: String? = null

    abstract fun start()

    fun withInputFilePath(inputFilePath: String?): Returner {
        this.inputFilePath = inputFilePath
        // The cast is unchecked, so Returner must be the subclass's own type, or a
        // ClassCastException surfaces where the caller uses the result.
        return this as Returner
    }

    fun withCancelCallback(cancelCallback: AlbumCallback<String>?): Returner {
        this.cancelCallback = cancelCallback
        return this as Returner
    }

    fun withSuccessCallback(successCallback: AlbumCallback<String>?): Returner {
        this.successCallback = successCallback
        return this as Returner
    }

    fun withSavePath(savePath: String?) : Returner{
        this.savePath = savePath
        return this as Returner
    }

    companion object {
        val TAG: String = BasicCameraWrapper::class.java.simpleName
    }
}
