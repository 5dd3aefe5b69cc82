/*
 * Blurs a bitmap with a stack blur. The source is first drawn into the destination, scaled down by
 * the sampling factor. A horizontal pass and then a vertical pass each slide a window of
 * 2·radius+1 pixels with triangular weights, clamped at the edges. The horizontal pass unpacks
 * pixels into separate red, green and blue arrays. The vertical pass reads those arrays and writes
 * the result back over the pixel buffer, keeping each pixel's alpha, and the destination bitmap is
 * returned.
 */
package com.huawei.fastapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class FastBlur(val radius: Int, val sampling: Int) : BitmapProcessor() {

    override val name get() = "${getIdentifier()}(radius=$radius, sampling=$sampling)"

    override fun process(sourceBitmap: Bitmap, destinationBitmap: Bitmap): Bitmap {
        val paintFlag = Paint()
        paintFlag.isAntiAlias = true
        paintFlag.isFilterBitmap = true
        val canvas = Canvas(destinationBitmap)
        // The 1/sampling scale shrinks the drawing, so sampling 4 draws a 400×400 source into the
        // top-left 100×100 area. Detaching the canvas afterwards lets go of the destination before
        // its pixels are read.
        canvas.scale(1 / sampling.toFloat(), 1 / sampling.toFloat())
        canvas.drawBitmap(sourceBitmap, 0F, 0F, paintFlag)
        canvas.setBitmap(null)

        val width = destinationBitmap.width
        val height = destinationBitmap.height
        val pixelCount = width * height
        val pixels = IntArray(pixelCount)
        destinationBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        val widthMinus1 = width - 1
        val heightMinus1 = height - 1
        val radiusPlus1 = radius + 1
        val windowSize = radius + radius + 1

        val r = IntArray(pixelCount)
        val g = IntArray(pixelCount)
        val b = IntArray(pixelCount)

        var sumR: Int
        var sumG: Int
        var sumB: Int
        var pixelIndex: Int

        // lookup table dividing a weighted channel sum by the total weight
        var divSum = (windowSize + 1) shr 1
        // (windowSize+1)/2 squared equals (radius+1)², the kernel's total weight. For radius 2 the
        // weights 1,2,3,2,1 sum to 9, so dv has 256·9 entries and the largest sum, 255·9 = 2295,
        // maps to 255.
        divSum *= divSum
        val dv = IntArray(256 * divSum)
        for (i in dv.indices) {
            dv[i] = i / divSum
        }
        // Holds the clamped position of the pixel entering the window for each column, later each
        // row. It is filled on the first row (or column) and reused for the rest, since it depends
        // only on position.
        val vmin = IntArray(max(width, height))
        var yi = 0
        var yw = 0

        // Ring buffer of windowSize RGB triples holding the pixels now in the window; stackPointer
        // marks the centre slot.
        val rgb = object : Any() {
            var stack = Array(windowSize) { IntArray(3) { 0 } }
        }.stack

        for (y in 0 until height) {
            sumR = 0
            sumG = 0
            sumB = 0
            var outSumR = 0
            var outSumG = 0
            var outSumB = 0
            var inSumR = 0
            var inSumG = 0
            var inSumB = 0

            // Primes the window for x = 0. Offsets left of the image clamp to column 0 and those
            // past the end clamp to the last column, each weighted radius+1-|i|. The centre and
            // left side go into outSum, the right side into inSum.
            for (i in -radius..radius) {
                pixelIndex = yi + min(widthMinus1, max(i, 0))
                val stackPixel = rgb[i + radius]
                stackPixel[0] = (pixels[pixelIndex] and 0xff0000) shr 16
                stackPixel[1] = (pixels[pixelIndex] and 0x00ff00) shr 8
                stackPixel[2] = pixels[pixelIndex] and 0x0000ff

                val rbs = radiusPlus1 - abs(i)
                sumR += stackPixel[0] * rbs
                sumG += stackPixel[1] * rbs
                sumB += stackPixel[2] * rbs

                if (i > 0) {
                    inSumR += stackPixel[0]
                    inSumG += stackPixel[1]
                    inSumB += stackPixel[2]
                } else {
                    outSumR += stackPixel[0]
                    outSumG += stackPixel[1]
                    outSumB += stackPixel[2]
                }
            }
            var stackPointer = radius

            // Each step writes the averaged centre, then slides the window right. Subtracting
            // outSum lowers each left-side weight by one, and the leftmost slot is refilled with
            // the pixel at x+radius+1, clamped to the last column. Adding inSum raises each
            // right-side weight by one, and the new centre moves from inSum to outSum.
            for (xLoop in 0 until width) {
                r[yi] = dv[sumR]
                g[yi] = dv[sumG]
                b[yi] = dv[sumB]

                sumR -= outSumR
                sumG -= outSumG
                sumB -= outSumB

                // Adding windowSize before the modulo keeps the index non-negative; this slot
                // holds the oldest, leftmost pixel.
                var stackStart = stackPointer - radius + windowSize
                val stackLocal = rgb[stackStart % windowSize]

                outSumR -= stackLocal[0]
                outSumG -= stackLocal[1]
                outSumB -= stackLocal[2]

                if (y == 0) {
                    vmin[xLoop] = min(xLoop + radius + 1, widthMinus1)
                }

                pixelIndex = pixels[yw + vmin[xLoop]]
                stackLocal[0] = (pixelIndex and 0xff0000) shr 16
                stackLocal[1] = (pixelIndex and 0x00ff00) shr 8
                stackLocal[2] = pixelIndex and 0x0000ff

                inSumR += stackLocal[0]
                inSumG += stackLocal[1]
                inSumB += stackLocal[2]

                sumR += inSumR
                sumG += inSumG
                sumB += inSumB

                stackPointer = (stackPointer + 1) % windowSize
                val stackOut = rgb[(stackPointer) % windowSize]

                outSumR += stackOut[0]
                outSumG += stackOut[1]
                outSumB += stackOut[2]

                inSumR -= stackOut[0]
                inSumG -= stackOut[1]
                inSumB -= stackOut[2]

                yi++
            }
            yw += width
        }

        for (xLoop in 0 until width) {
            sumR = 0
            sumG = 0
            sumB = 0
            var outSumR = 0
            var outSumG = 0
            var outSumB = 0
            var inSumR = 0
            var inSumG = 0
            var inSumB = 0

            // yp walks row offsets starting radius rows above the top, and max(0, yp) clamps those
            // to row 0. yp stops advancing once i reaches the last row index, so a short image
            // repeats its bottom row.
            var yp = -radius * width
            for (i in -radius..radius) {
                yi = max(0, yp) + xLoop

                val stackValue = rgb[i + radius]
                stackValue[0] = r[yi]
                stackValue[1] = g[yi]
                stackValue[2] = b[yi]

                val rbs = radiusPlus1 - abs(i)
                sumR += r[yi] * rbs
                sumG += g[yi] * rbs
                sumB += b[yi] * rbs

                if (i > 0) {
                    inSumR += stackValue[0]
                    inSumG += stackValue[1]
                    inSumB += stackValue[2]
                } else {
                    outSumR += stackValue[0]
                    outSumG += stackValue[1]
                    outSumB += stackValue[2]
                }

                if (i < heightMinus1) {
                    yp += width
                }
            }
            // The vertical pass restarts at the top of this column and moves down one row (width
            // entries) per step.
            yi = xLoop
            var stackPointer = radius

            for (yLoop in 0 until height) {
                // The mask keeps the alpha byte of the downscaled pixel and replaces red, green
                // and blue with the blurred values.
                pixels[yi] = (pixels[yi] and -0x1000000) or (dv[sumR] shl 16) or (dv[sumG] shl 8) or dv[sumB]

                sumR -= outSumR
                sumG -= outSumG
                sumB -= outSumB

                var stackStart = stackPointer - radius + windowSize
                val stackLocal = rgb[stackStart % windowSize]

                outSumR -= stackLocal[0]
                outSumG -= stackLocal[1]
                outSumB -= stackLocal[2]

                // In this pass vmin stores the row offset (row index times width) of the pixel
                // entering the window.
                if (xLoop == 0) {
                    vmin[yLoop] = min(yLoop + radius + 1, heightMinus1) * width
                }

                pixelIndex = xLoop + vmin[yLoop]

                stackLocal[0] = r[pixelIndex]
                stackLocal[1] = g[pixelIndex]
                stackLocal[2] = b[pixelIndex]

                inSumR += stackLocal[0]
                inSumG += stackLocal[1]
                inSumB += stackLocal[2]

                sumR += inSumR
                sumG += inSumG
                sumB += inSumB

                stackPointer = (stackPointer + 1) % windowSize
                val stackOut = rgb[stackPointer]

                outSumR += stackOut[0]
                outSumG += stackOut[1]
                outSumB += stackOut[2]

                inSumR -= stackOut[0]
                inSumG -= stackOut[1]
                inSumB -= stackOut[2]

                yi += width
            }
        }
        // The blurred buffer is written back, so the destination is changed in place as well as
        // returned.
        destinationBitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return destinationBitmap
    }
}
