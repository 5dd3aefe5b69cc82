/*
 * Plain holder for rate-limit settings. Fields start at zero unless createDefault fills them from
 * the constants, and toString prints only duration and limit.
 */
package com.huawei.fastapp;

public class RateLimitConfig {
    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    public static final long DEFAULT_DURATION_MS = 30 * 60 * 1000L;
    public static final int DEFAULT_LIMIT = 900;
    public static final int DEFAULT_ENABLED = 1;
    /**
     * One tenth of the duration: 180,000 ms, three minutes.
     */
    public static final long DEFAULT_INTERVAL_MS = DEFAULT_DURATION_MS / 10;
    public static final int DEFAULT_RETRIES = 3;
    /**
     * 150 * 1024 = 153,600.
     */
    public static final int DEFAULT_SIZE_LIMIT = 150 * 1024;

    public long duration;
    public int limit;
    public int retries;
    public long interval;
    public int sizeLimit;

    public static RateLimitConfig createDefault() {
        RateLimitConfig result = new RateLimitConfig();
        result.duration = DEFAULT_DURATION_MS;
        result.limit = DEFAULT_LIMIT;
        result.interval = DEFAULT_INTERVAL_MS;
        result.retries = DEFAULT_RETRIES;
        result.sizeLimit = DEFAULT_SIZE_LIMIT;
        return result;
    }

    public long getDuration() {
        return duration;
    }

    public int getLimit() {
        return limit;
    }

    public int getRetries() {
        return retries;
    }

    public long getInterval() {
        return interval;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public String toString() {
        return  "Config{during:" + duration + ",limit:" + limit + "}";
    }
}
