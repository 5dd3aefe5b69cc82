/*
 * Holds scanned QR text, which may be null, paired with a charset that defaults to UTF-8.
 */
package com.syvonix.lib.applet.utils

import androidx.annotation.Keep
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

@Keep
data class QRScanResult(
        val result: String?,
        val charset: Charset = StandardCharsets.UTF_8)
