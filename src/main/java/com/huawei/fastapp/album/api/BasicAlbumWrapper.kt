/*
 * Holds the settings shared by the album pickers. Callers chain the with methods, each of which
 * stores one value and returns the receiver cast to Returner, and then call start, which
 * subclasses implement to read the widget and the callbacks.
 */
package com.huawei.fastapp.album.api

import android.content.Context
import com.huawei.fastapp.AlbumCallback
import com.huawei.fastapp.album.api.widget.Widget

abstract class BasicAlbumWrapper<Returner, Result, Cancel, Checked>(
    val context: Context?
) {

    /**
     * A null context throws here during construction, because the default widget needs a non-null
     * context.
     */
    var widget: Widget? = Widget.createDefault(context!!)
    var resultCallback: AlbumCallback<Result>? = null
    var cancelCallback: AlbumCallback<Cancel>? = null
    var checked: Checked? = null

    abstract fun start()

    fun withCancelCallback(cancelCallback: AlbumCallback<Cancel>?): Returner {
        this.cancelCallback = cancelCallback
        return this as Returner
    }

    fun withResultCallback(resultCallback: AlbumCallback<Result>?): Returner {
        this.resultCallback = resultCallback
        return this as Returner
    }

    fun withWidget(widget: Widget?): Returner {
        this.widget = widget
        return this as Returner
    }
}
