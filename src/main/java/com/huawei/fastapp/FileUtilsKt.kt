package com.huawei.fastapp

import java.io.File
import java.io.InputStream

const val FILE_EXTENSION: String = "FileExtension"

fun File.verifyFileHash(hash: String): Boolean {
    // Matching ignores case, so upper- and lowercase hex digests both pass.
    val fileHash = HexCodec.toHexStringWithCase(FileHashUtils.sha256OfFile(this), true)
    return fileHash.equals(hash, ignoreCase = true)
}

fun File.hasSize(size: Long): Boolean {
    return this.length() == size
}

/**
 * Copy the content of the input stream to file.
 *
 * @param inputStream the stream to copy the content from
 * @return the number of bytes copied if success, or -1L if fail
 */
fun File.copyInputStreamToFile(inputStream: InputStream): Long {
    try {
        // use closes the output stream even if copying throws. The input stream is left open for
        // the caller.
        return this.outputStream().use { inputStream.copyTo(it) }
    } catch (e: Exception) {
        "copyInputStreamToFile exception:${e.message}"
        return -1L
    }
}
