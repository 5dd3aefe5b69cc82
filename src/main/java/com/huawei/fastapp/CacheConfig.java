/*
 * Holds eight integer settings, each starting at the matching DEFAULT_ constant and readable
 * through a getter. They can be changed through the setters or by writing the public fields
 * directly, so a value can change at any time. No method checks ranges, so zero or negative values
 * are stored as given, and nothing here relates one setting to another.
 */
package com.huawei.fastapp;

public class CacheConfig {

    public static final int DEFAULT_MAX_CONNECTIONS = 64;

    public static final int DEFAULT_RETRY_COUNT = 5;

    public static final int DEFAULT_BUFFER_SIZE = 32;

    public static final int DEFAULT_CHUNK_SIZE = 8;

    public static final int DEFAULT_TIMEOUT_SECONDS = 5;

    public static final int DEFAULT_QUEUE_LIMIT = 10;

    public static final int DEFAULT_THREAD_COUNT = 10;

    public static final int DEFAULT_CACHE_LIMIT = 10;

    /**
     * Every instance starts from these defaults. A change made to one instance does not affect the
     * constants or any other instance.
     */
    public int maxConnections = DEFAULT_MAX_CONNECTIONS;

    public int retryCount = DEFAULT_RETRY_COUNT;

    public int bufferSize = DEFAULT_BUFFER_SIZE;

    public int chunkSize = DEFAULT_CHUNK_SIZE;

    public int timeoutSeconds = DEFAULT_TIMEOUT_SECONDS;

    public int queueLimit = DEFAULT_QUEUE_LIMIT;

    public int threadCount = DEFAULT_THREAD_COUNT;

    public int cacheLimit = DEFAULT_CACHE_LIMIT;

    public int getQueueLimit() {
        return queueLimit;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getCacheLimit() {
        return cacheLimit;
    }

    /**
     * Each setter stores its argument without validation, and the parameter is named limit in all
     * of them. Callers have to keep the values meaningful.
     */
    public void setQueueLimit(int limit) {
        this.queueLimit = limit;
    }

    public void setTimeoutSeconds(int limit) {
        this.timeoutSeconds = limit;
    }

    public void setRetryCount(int limit) {
        this.retryCount = limit;
    }

    public void setBufferSize(int limit) {
        this.bufferSize = limit;
    }


    public void setChunkSize(int limit) {
        this.chunkSize = limit;
    }

    public void setMaxConnections(int limit) {
        this.maxConnections = limit;
    }

    public void setThreadCount(int limit) {
        this.threadCount = limit;
    }


    public void setCacheLimit(int limit) {
        this.cacheLimit = limit;
    }

}
