package com.huawei.fastapp;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of reusable byte arrays.
 */
public final class ByteArrayPool {

    public static final String TAG = "ByteArrayPool";

    /**
     * Buffer size
     */
    public static final int POOL_BUFFER_SIZE = 64 * 1024;

    /**
     * a pool may contain up to 32 (`MAX_POOL_SIZE`) byte arrays
     */
    public static final int MAX_POOL_SIZE = 32;

    public static final ByteArrayPool INSTANCE = new ByteArrayPool();

    /**
     * the pool
     */
    public final Queue<byte[]> pool = new ArrayDeque<>(0);

    /**
     * Get current instance
     */
    public static ByteArrayPool getInstance() {
        return INSTANCE;
    }

    /**
     * clear the pool
     */
    public void clear() {
        synchronized (pool) {
            pool.clear();
        }
    }

    /**
     * return a byte array from the pool if the pool is not empty, a new one otherwise
     *
     * @return a byte array from the pool if the pool is not empty, a new one otherwise
     */
    public byte[] getBytes() {
        byte[] buf;
        synchronized (pool) {
            buf = pool.poll();
        }
        // Pooled buffers keep stale contents from earlier use. Only the allocation runs outside
        // the lock.
        if (buf == null) {
            buf = new byte[POOL_BUFFER_SIZE];
        }
        return buf;
    }

    /**
     * release the given buffer, push it back into the pool if there is room
     *
     * @param buf byte array to be released
     */
    public void returnBytes(byte[] buf) {
        // Only arrays of POOL_BUFFER_SIZE are pooled, so getBytes always hands out that size.
        // Other sizes are dropped silently, and a null buf throws.
        if (buf.length != POOL_BUFFER_SIZE) {
            return;
        }
        synchronized (pool) {
            // Caps retained memory at 32 x 64 KiB = 2 MiB. Extra buffers are left to the garbage
            // collector.
            if (pool.size() < MAX_POOL_SIZE) {
                if (!pool.offer(buf)) {
                    AppLogger.log(TAG, "releaseBytes false");
                }
            }
        }
    }
}
