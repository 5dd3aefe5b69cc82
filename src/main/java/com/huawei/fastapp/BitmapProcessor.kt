package com.huawei.fastapp

import android.graphics.Bitmap

abstract class BitmapProcessor {
    abstract val name: String

    abstract fun process(sourceBitmap: Bitmap, destinationBitmap: Bitmap): Bitmap

    // Class name followed by a fixed version suffix.
    fun getIdentifier(): String {
        // Every subclass uses the same suffix, so only the class name tells identifiers apart.
        return javaClass.name + "-15.0.1.303"
    }
}
