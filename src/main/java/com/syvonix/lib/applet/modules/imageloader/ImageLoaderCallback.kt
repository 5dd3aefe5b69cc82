package com.syvonix.lib.applet.modules.imageloader

/** The outcome of one image load: the image as [R], or failure. */
interface ImageLoaderCallback<R> {
    fun onLoadSuccess(r: R)

    fun onLoadFailure() {
    }
}
