/*
 * Plain mutable holder for a time, a count and a RateLimitConfig, with getters and setters that
 * read or replace each field directly, without validation.
 */
package com.huawei.fastapp;

public class TaskRecord {
    public long time;

    public int count;

    public RateLimitConfig config;

    public RateLimitConfig getConfig() {
        return this.config;
    }

    public long getTime() {
        return this.time;
    }

    public int getCount() {
        return this.count;
    }

    public void setConfig(RateLimitConfig config) {
        this.config = config;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
