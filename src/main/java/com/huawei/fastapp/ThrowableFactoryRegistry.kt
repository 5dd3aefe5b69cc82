/*
 * Caches one throwable-converting factory per exception class in a weak-keyed map guarded by a
 * read-write lock. On a miss, the factory is created and stored under the write lock.
 */
package com.huawei.fastapp

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.withLock

internal object ThrowableFactoryRegistry : ThrowableMapper() {
    private val cacheLock = ReentrantReadWriteLock()
    private val factoryCache = WeakHashMap<Class<out Throwable>, ((Throwable) -> Throwable)>()

    override fun getFactory(key: Class<out Throwable>): ((Throwable) -> Throwable) {
        // 先尝试缓存，快速获取
        cacheLock.readLock().withLock {
            factoryCache[key]?.let { return it }
        }

        // 释放当前线程持有的读锁后再获取写锁，结束后恢复读锁
        val reentrantReadWriteLock = cacheLock.readLock()
        // A thread cannot take the write lock while it holds read holds, so those holds are
        // counted, released here and restored in `finally`. A thread that already holds the write
        // lock releases none.
        val readHoldCount =
            if (cacheLock.writeHoldCount == 0) cacheLock.readHoldCount else 0
        for (i in 0 until readHoldCount)
            reentrantReadWriteLock.unlock()

        val writeLock = cacheLock.writeLock()
        writeLock.lock()
        try {
            // Another thread may have stored this entry while no lock was held.
            factoryCache[key]?.let { return it }

            val converter = ThrowableFactoryProvider.createFactory(key)
            factoryCache[key] = converter
            return converter
        } finally {
            for (i in 0 until readHoldCount)
                reentrantReadWriteLock.lock()
            writeLock.unlock()
        }
    }
}
