/*
 * Extracts a zip archive, which may be encrypted, into a destination directory, renaming chosen
 * entries and skipping excluded ones. execute validates the inputs and sets the password, then
 * extracts the fileMap entries under their new names and everything else through extractRest. In
 * async mode the outcome goes to every task queued under the same toString key in the UnzipUtils
 * registry. That list is taken under the shared lock and removed before any callback runs. In sync
 * mode only the returned boolean reports the outcome.
 */
package com.syvonix.lib.applet.utils

import net.lingala.zip4j.ZipFile
import com.syvonix.lib.applet.modules.log.FLog
import java.io.File

internal class UnZipTask(
    private val path: String?,
    private val dstPath: String?,
    private val psd: String? = null,
    private val fileMap: Map<String, String>? = null,
    private val excludeList: List<String>? = null,
    private val callback: TaskCallback? = null
) {

    /**
     * Set by execute; notifySuccess and notifyFailure do nothing while it is false, because
     * unzipSync never registers its task.
     */
    private var async: Boolean = false

    private fun notifySuccess() {
        if (!async) {
            return
        }

        // This is the same key enqueueTask used, so it covers every task with the same path,
        // dstPath and password hash, including this one.
        val key = toString()

        var callbacks: List<UnZipTask>? = null
        synchronized(getTaskLock()) {
            val list = getTaskMap2()[key]
            if (list != null) {
                callbacks = list.toList()
            }
            // Removing the entry inside the lock means a task enqueued after this point starts a
            // new extraction instead of joining one that is already finishing.
            getTaskMap2().remove(key)
        }

        // Callbacks run outside the lock on the copied list, and each is guarded, so one throwing
        // callback does not stop the others.
        callbacks?.forEach {
            try {
                FLog.d("UnzipUtils", "unzip onSuccess $it, tasks:${getTaskMap2().size}")
                it.callback?.onSuccess()
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.e(
                        "UnzipUtils",
                        "unzip onSuccess callback error:$e, $it, tasks:${getTaskMap2().size}"
                )
            }
        }
    }

    private fun notifyFailure(msg: String) {
        if (!async) {
            return
        }

        val key = this.toString()

        // Same hand-off as notifySuccess, except that each waiting callback receives msg.
        var callbacks: List<UnZipTask>? = null
        synchronized(getTaskLock()) {
            val list = getTaskMap2()[key]
            if (list != null) {
                callbacks = list.toList()
            }
            getTaskMap2().remove(key)
        }

        callbacks?.forEach {
            try {
                FLog.d("UnzipUtils", "unzip onFailure $it, tasks:${getTaskMap2().size}")
                it.callback?.onFailure(msg)
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.e(
                        "UnzipUtils",
                        "unzip onFailure callback error:$e, $it, tasks:${getTaskMap2().size}"
                )
            }
        }
    }

    /** Extracts every entry of [zipFile] into [dst] but those in [done] (already extracted) and [excluded]. */
    private fun extractRest(zipFile: ZipFile, dst: String, done: List<String>?, excluded: List<String>?) {
        for (header in zipFile.fileHeaders) {
            val name = header.fileName
            if (done?.contains(name) == true || excluded?.contains(name) == true) continue
            zipFile.extractFile(header, dst)
        }
    }

    fun execute(async: Boolean): Boolean {
        this.async = async
        // Validation failures also notify the queued callbacks, so waiting tasks are released even
        // when nothing is extracted.
        if (this.path.isNullOrBlank()) {
            FLog.e("UnzipUtils", "unzip file path is ${this.path}, $this")
            notifyFailure("unzip file path is $path")
            return false
        }
        if (this.dstPath.isNullOrBlank()) {
            FLog.e("UnzipUtils", "unzip dst path is ${this.dstPath}, $this")
            notifyFailure("unzip dst path is $dstPath")
            return false
        }
        val file = File(this.path)
        if (!file.exists()) {
            FLog.e("UnzipUtils", "unzip file does not exist, $this")
            notifyFailure("unzip file does not exist")
            return false
        }

        if (async) {
            FLog.d("UnzipUtils", "unzip start, $this, tasks:${getTaskMap2().size}")
        } else {
            FLog.d("UnzipUtils", "unzip start, $this")
        }
        // This check only logs; extraction still goes ahead on the main thread.
        if (MainThreadUtils.isMainThread()) {
            if (async) {
                FLog.e(
                        "UnzipUtils",
                        "unzip should not in main thread!!! $this, tasks:${getTaskMap2().size}"
                )
            } else {
                FLog.e("UnzipUtils", "unzip should not in main thread!!! $this")
            }
        }
        try {
            val startTime = System.currentTimeMillis()

            val zipFile = ZipFile(this.path)
            // A password is set only when the archive is encrypted and psd is non-null; otherwise
            // extraction proceeds without one.
            if (zipFile.isEncrypted && psd != null) {
                if (async) {
                    FLog.d("UnzipUtils", "unzip is encrypted, $this, tasks:${getTaskMap2().size}")
                } else {
                    FLog.d("UnzipUtils", "unzip is encrypted, $this")
                }
                zipFile.setPassword(psd.toCharArray())
            } else {
                if (async) {
                    FLog.d(
                            "UnzipUtils",
                            "unzip not encrypted, $this, tasks:${getTaskMap2().size}"
                    )
                } else {
                    FLog.d("UnzipUtils", "unzip not encrypted, $this")
                }
            }

            // Stays null when fileMap is null or none of its keys exist in the archive, in which
            // case extractRest skips only the excluded entries.
            var validPathList: ArrayList<String>? = null
            fileMap?.forEach {
                val fh = zipFile.getFileHeader(it.key)
                if (fh != null) {
                    if (validPathList == null) {
                        validPathList = ArrayList()
                    }
                    validPathList!!.add(fh.fileName)
                    // Example: fileMap {a/index.js to main.js} writes a/index.js as
                    // dstPath/main.js, and extractRest later skips a/index.js so it is not written
                    // a second time under its own name.
                    zipFile.extractFile(it.key, dstPath, it.value)
                }
            }
            extractRest(zipFile, dstPath, validPathList, excludeList)

            val costTimeMs = System.currentTimeMillis() - startTime
            if (async) {
                FLog.d("UnzipUtils", "unzip cost time:$costTimeMs, $this, tasks:${getTaskMap2().size}")
            } else {
                FLog.d("UnzipUtils", "unzip cost time:$costTimeMs, $this")
            }
            notifySuccess()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            if (async) {
                FLog.e("UnzipUtils",
                        "unzip error:${e.localizedMessage} $this, tasks:${getTaskMap2().size}")
            } else {
                FLog.e("UnzipUtils", "unzip error:${e.localizedMessage} $this")
            }
            notifyFailure(e.localizedMessage ?: e.toString())
            return false
        }
    }

    // The callback does not take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UnZipTask

        if (path != other.path) return false
        if (dstPath != other.dstPath) return false
        if (psd != other.psd) return false
        if (fileMap != other.fileMap) return false
        return excludeList == other.excludeList
    }

    override fun hashCode(): Int {
        var result = path?.hashCode() ?: 0
        result = 31 * result + (dstPath?.hashCode() ?: 0)
        result = 31 * result + (psd?.hashCode() ?: 0)
        result = 31 * result + (fileMap?.hashCode() ?: 0)
        result = 31 * result + (excludeList?.hashCode() ?: 0)
        result = 31 * result + (callback?.hashCode() ?: 0)
        return result
    }

    /**
     * Also serves as the registry key. The password appears only as its hash, and fileMap and
     * excludeList are left out, so tasks that differ only in those share one extraction.
     */
    override fun toString(): String {
        return "UnZipTask(path=$path, dstPath=$dstPath, psd=${psd?.hashCode()})"
    }
}
