package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.modules.log.FLog

/**
 * Decompresses one stream package (.ftpkg.z) into [dst] through the SDK core. In async mode every
 * task queued under the same [key] (source and target) is told the outcome of this run.
 */
internal class FtpkgTask(
    private val file: String?,
    private val dst: String?,
    val callback: TaskCallback? = null
) {

    val key: String get() = "$file->$dst"

    fun execute(async: Boolean): Boolean {
        val ok = !file.isNullOrBlank() && !dst.isNullOrBlank() &&
            SdkCoreManagerHolder.getSdkCoreManager().makeDecompress(file, dst) == 0
        FLog.d("UnzipUtils", "unzip ftpkg $key: $ok")
        if (async) {
            val waiting = synchronized(getFtpkgLock()) { getFtpkgzTaskMap2().remove(key)?.toList() }
            waiting?.forEach {
                try {
                    if (ok) it.callback?.onSuccess() else it.callback?.onFailure("decompress failed: $file")
                } catch (e: Exception) {
                    FLog.e("UnzipUtils", "unzip ftpkg callback error:$e, $key")
                }
            }
        }
        return ok
    }
}
