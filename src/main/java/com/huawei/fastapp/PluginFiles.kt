package com.huawei.fastapp

import java.io.File
import java.security.MessageDigest

/**
 * File checks of a downloaded plugin (PluginCheckInterceptor).
 */
fun File.hasSize(size: Long): Boolean = isFile && length() == size

fun File.verifyFileHash(sha256: String): Boolean {
    if (!isFile) {
        return false
    }
    val digest = MessageDigest.getInstance("SHA-256")
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val n = input.read(buffer)
            if (n < 0) {
                break
            }
            digest.update(buffer, 0, n)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }.equals(sha256, ignoreCase = true)
}
