package com.syvonix.lib.applet.modules.imageloader

import android.graphics.Bitmap
import java.io.File

/** The outcome of one image load: the image as [R], or failure. */
interface ImageLoaderCallback<R> {
    fun onLoadSuccess(r: R)

    fun onLoadFailure() {
    }
}

interface BitmapCallback : ImageLoaderCallback<Bitmap>

interface FileCallback : ImageLoaderCallback<File>
