/*
 * Queues extraction jobs so that identical requests share one run: each registry maps a task key
 * to the tasks waiting on it and is guarded by its own lock. The first task enqueued under a key
 * is executed in the background via doAsync, and later ones only join the list. When the running
 * task finishes, it notifies and clears the whole list. unzipSync bypasses the registries
 * entirely.
 */
package com.syvonix.lib.applet.utils

import com.syvonix.lib.applet.modules.ext.doAsync
import com.syvonix.lib.applet.modules.log.FLog
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry

/**
 * Created on first access and shared with UnZipTask through the internal getters below, which
 * guard it with taskLock.
 */
private val taskMapLazy = lazy { ConcurrentHashMap<String, CopyOnWriteArrayList<UnZipTask>>() }
private val ftpkgzTaskMapLazy =
    lazy { ConcurrentHashMap<String, CopyOnWriteArrayList<FtpkgTask>>() }
private val taskLock = Object()
private val ftpkgLock = Object()

private fun getTaskMapValue() = taskMapLazy.value
private fun getFtpkgzTaskMapValue() = ftpkgzTaskMapLazy.value
internal fun getTaskMap2() = getTaskMapValue()
internal fun getFtpkgzTaskMap2() = getFtpkgzTaskMapValue()
internal fun getTaskLock() = taskLock
internal fun getFtpkgLock() = ftpkgLock

/**
 * Safe Zip Entry File
 */
@Throws(IOException::class)
fun safeZipEntryFile(parent: File, zipEntry: ZipEntry): File {
    val fileName: String = zipEntry.name
    val file = File(parent, fileName)

    //校验Zip记录的路径, 是否不存在于父目录中; 若存在则判定为Path Traversal
    val canonicalPath = file.canonicalPath
    // The separator is appended so that a sibling such as /data/appx does not pass as inside
    // /data/app; an entry named ../x under /data/app resolves to /data/x and is rejected.
    if (!canonicalPath.startsWith(parent.canonicalPath + File.separator)) {
        throw net.lingala.zip4j.exception.ZipException("Illegal name: $fileName")
    }
    return file
}

internal fun unzipSync(
    path: String?,
    dst: String?,
    psd: String?,
    fileMap: Map<String, String>?,
    excludeList: List<String>?
): Boolean {
    // Runs on the calling thread with no callback and no registry entry, so concurrent identical
    // requests are not merged.
    val task = UnZipTask(path, dst, psd, fileMap, excludeList)
    FLog.d("UnzipUtils", "unzip, execute task $task")
    return task.execute(false)
}

fun unzipAsync(
    path: String?,
    dst: String?,
    psd: String? = null,
    fileMap: Map<String, String>? = null,
    excludeList: List<String>? = null,
    callback: TaskCallback? = null
) {
    enqueueTask(UnZipTask(path, dst, psd, fileMap, excludeList, callback))
}

fun unzipFtpkgAsync(file: String?, dst: String?, callback: TaskCallback?) {
    enqueueFtpkgTask(FtpkgTask(file, dst, callback))
}

private fun enqueueFtpkgTask(task: FtpkgTask) {
    val key = task.key
    val notEmpty = synchronized(ftpkgLock) {
        var list = getFtpkgzTaskMapValue()[key]
        if (list == null) {
            list = CopyOnWriteArrayList()
            getFtpkgzTaskMapValue()[key] = list
            FLog.d(
                "UnzipUtils",
                "unzip ftpkg, a new task $key" + ", tasks:${getFtpkgzTaskMapValue().size}"
            )
        } else {
            FLog.d(
                "UnzipUtils",
                "unzip ftpkg, a same task $key" + ", tasks:${getFtpkgzTaskMapValue().size}"
            )
        }
        // Read before adding: it is true when a task with the same key is already pending, and in
        // that case this task only waits for that task's notification.
        val notEmpty = list.isNotEmpty()
        list.add(task)
        notEmpty
    }

    if (!notEmpty) {
        Any().doAsync { task.execute(true) }
    }
}

private fun enqueueTask(task: UnZipTask) {
    val key = task.toString()
    val notEmpty = synchronized(taskLock) {
        var list = getTaskMapValue()[key]
        if (list == null) {
            list = CopyOnWriteArrayList()
            getTaskMapValue()[key] = list
            FLog.d("UnzipUtils", "unzip, a new task $key" + ", tasks:${getTaskMapValue().size}")
        } else {
            FLog.d("UnzipUtils", "unzip, a same task $key" + ", tasks:${getTaskMapValue().size}")
        }
        // Same rule as the ftpkg queue: only the first task for a key is executed, and the rest
        // wait for its callbacks.
        val notEmpty = list.isNotEmpty()
        list.add(task)
        notEmpty
    }

    if (!notEmpty) {
        Any().doAsync { task.execute(true) }
    }
}
