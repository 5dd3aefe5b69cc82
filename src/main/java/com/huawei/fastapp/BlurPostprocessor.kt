/*
 * Blurs images for the image pipeline. The base class gets a BlurTransformation built from the
 * radius and sampling. process draws the source into a new bitmap through the inherited processor
 * and returns that bitmap's reference.
 */
package com.huawei.fastapp

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory

class BlurPostprocessor @JvmOverloads constructor(
    blurRadius: Int = 25,
    private val sampling:
    Int = 1
) : Postprocessor(BlurTransformation(blurRadius, sampling)) {

    override fun process(
        sourceBitmap: Bitmap,
        platformBitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        // The destination is shrunk by integer division by sampling, so a 1000x600 source with
        // sampling 4 gives a 250x150 bitmap.
        val destBitmapRef = platformBitmapFactory.createBitmap(
            sourceBitmap.width / sampling,
            sourceBitmap.height /
                    sampling, BitmapConfigUtils.getBitmapConfig(sourceBitmap)
        )
        val destBitmap = destBitmapRef.get()
        val blurProcessor = processor
        blurProcessor.process(sourceBitmap, destBitmap)
        return destBitmapRef
    }
}
