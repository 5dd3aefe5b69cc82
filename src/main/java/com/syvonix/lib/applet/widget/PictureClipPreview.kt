package com.syvonix.lib.applet.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.ImageView

/** The image editor's preview: the picture (or the last clip of it), whole and centred. */
class PictureClipPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setBitmapResource(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }

    /** Back to the whole picture, centred. */
    fun reset() {
        scaleType = ScaleType.FIT_CENTER
        imageMatrix = null
    }
}
