package com.syvonix.mop.share.ui.dialog

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/** The QR codes of the share dialog: the applet's share link drawn black on white. */
object QRCodeFactory {

    /** A [size] x [size] QR code of [content]; null when it can't be encoded. */
    fun composeAppletQRCodeHelper(content: String, size: Int): Bitmap? {
        if (content.isEmpty() || size <= 0) {
            return null
        }
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        } catch (e: WriterException) {
            return null
        }
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565)
    }
}
