/*
 * Shared download constants: a file-scheme URI prefix built from ContentResolver.SCHEME_FILE, a
 * log tag and numeric codes.
 */
package com.huawei.fastapp

import android.content.ContentResolver

/**
 * Download constants
 */
object DownloadConstants2 {
    const val FILE_URI_PREFIX = "${ContentResolver.SCHEME_FILE}://"
    internal const val TAG = "DownloadInterceptor"
    private const val CODE_2 = 2
    private const val CODE_4 = 4
    const val CODE_187 = 187
    const val CODE_190 = 190
}
