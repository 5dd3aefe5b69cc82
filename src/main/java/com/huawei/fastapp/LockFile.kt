/*
 * Guards a file on disk with an exclusive lock across processes. Factory.create opens the file,
 * creating it when missing. isUnlocked then tries once, without blocking, to lock it and keeps any
 * lock it gets. close releases the lock and shuts the file.
 */
package com.huawei.fastapp

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

/**
 * A file lock between processes: isUnlocked() takes the lock when no one holds it; close() gives it back.
 */
class LockFile private constructor(private val file: RandomAccessFile) : Closeable {
    private var lock: FileLock? = null

    /**
     * An instance that already holds the lock answers true without trying again. A failed try
     * leaves lock null so that a later call can retry. It fails on an I/O error, or when this
     * process already locks the file through another channel.
     */
    fun isUnlocked(): Boolean {
        if (lock != null) {
            return true
        }
        lock = try {
            file.channel.tryLock()
        } catch (e: IOException) {
            null
        } catch (e: OverlappingFileLockException) {
            null
        }
        return lock != null
    }

    /**
     * The finally block clears the lock and closes the file even when release throws. Any later
     * isUnlocked call then fails on the closed channel and answers false.
     */
    override fun close() {
        try {
            lock?.release()
        } finally {
            lock = null
            file.close()
        }
    }

    class Factory {
        fun create(path: String): LockFile? {
            return try {
                // Missing parent directories are made first, and their result is not checked. Mode
                // "rw" creates the file when it is absent, and a failure to open it gives null
                // instead of throwing.
                File(path).parentFile?.mkdirs()
                LockFile(RandomAccessFile(path, "rw"))
            } catch (e: IOException) {
                null
            }
        }
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
