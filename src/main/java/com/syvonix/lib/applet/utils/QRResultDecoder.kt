/*
 * Repairs scan results whose GBK bytes were read as ISO-8859-1 text. Empty results, network URLs
 * and text that already contains characters in U+4E00–U+9FA5 come back unchanged. Other text is
 * re-decoded as GBK, and the new result is kept only when it contains such characters and converts
 * back to the original exactly.
 */
package com.syvonix.lib.applet.utils

import android.webkit.URLUtil
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

object QRResultDecoder {

    private val chineseCharRegex = Regex("[\u4e00-\u9fa5]")
    private val gbkCharset = Charset.forName("GBK")

    fun decodeScanResult(result: String?): QRScanResult {
        val qrScanResult = QRScanResult(result)
        if (qrScanResult.result.isNullOrEmpty()) {
            return qrScanResult
        }
        if (URLUtil.isNetworkUrl(qrScanResult.result)) {
            return qrScanResult
        }
        if (containsChinese(qrScanResult.result)) {
            return qrScanResult
        }
        try {
            // Each char becomes one ISO-8859-1 byte. Chars outside that range are replaced, which
            // makes the round-trip check below fail.
            val gbkResult = String(qrScanResult.result.toByteArray(StandardCharsets.ISO_8859_1), gbkCharset)
            if (containsChinese(gbkResult)) {
                if (verifyCharsetRoundTrip(qrScanResult.result, gbkResult, StandardCharsets.ISO_8859_1, gbkCharset)) {
                    return QRScanResult(gbkResult, gbkCharset)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return qrScanResult
    }

    fun containsChinese(str: String?): Boolean {
        if (str.isNullOrEmpty()) {
            return false
        }
        return chineseCharRegex.containsMatchIn(str)
    }

    private fun verifyCharsetRoundTrip(
        originalResult: String?,
        decodedResult: String,
        originalCharset: Charset,
        decodedCharset: Charset
    ): Boolean {
        try {
            // Encoding the candidate back to GBK and reading it as ISO-8859-1 must reproduce the
            // scan, which rejects decodings that dropped or replaced bytes.
            val decodedBytes = decodedResult.toByteArray(decodedCharset)
            val recoverResult = String(decodedBytes, originalCharset)
            return originalResult == recoverResult
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

}
