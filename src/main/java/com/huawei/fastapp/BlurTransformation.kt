/*
 * Wraps one FastBlur, built once from the radius and sampling, as a BitmapProcessor that forwards
 * every process call to it.
 */
package com.huawei.fastapp

import android.graphics.Bitmap

class BlurTransformation(private val blurRadius: Int, private val sampling: Int) : BitmapProcessor() {

    private val blur = FastBlur(blurRadius, sampling)

    override val name: String get() {
        // The name includes both parameters.
        return getIdentifier() + "(radius=" + blurRadius + ", sampling=" + sampling + ")"
    }

    override fun process(sourceBitmap: Bitmap, destinationBitmap: Bitmap): Bitmap {
        return blur.process(sourceBitmap, destinationBitmap)
    }
}
