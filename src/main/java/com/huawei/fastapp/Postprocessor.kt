package com.huawei.fastapp

import com.facebook.imagepipeline.request.BasePostprocessor

/**
 * A Fresco postprocessor that runs a [BitmapProcessor] and takes its name, so the pipeline keys
 * processed bitmaps by the processor's parameters.
 */
abstract class Postprocessor(val processor: BitmapProcessor) : BasePostprocessor() {

    override fun getName(): String = processor.name
}
