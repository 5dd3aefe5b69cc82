package com.huawei.appgallery.imageloader.impl.configuration;

import com.bumptech.glide.load.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, so that two writers of the same key never edit its file at once. Each acquire is
 * followed by one release; the lock of a key is dropped once no thread holds or waits for it.
 */
public class CustomDiskCacheWriteLocker {
    private final Map<Key, KeyLock> locks = new HashMap<>();

    public void acquire(Key key) {
        KeyLock keyLock;
        synchronized (this) {
            keyLock = locks.get(key);
            if (keyLock == null) {
                keyLock = new KeyLock();
                locks.put(key, keyLock);
            }
            keyLock.users++;
        }
        keyLock.lock.lock();
    }

    public void release(Key key) {
        KeyLock keyLock;
        synchronized (this) {
            keyLock = locks.get(key);
            if (keyLock == null || keyLock.users < 1) {
                throw new IllegalStateException("release without acquire: " + key);
            }
            keyLock.users--;
            if (keyLock.users == 0) {
                locks.remove(key);
            }
        }
        keyLock.lock.unlock();
    }

    private static class KeyLock {
        final ReentrantLock lock = new ReentrantLock();
        int users;
    }
}
