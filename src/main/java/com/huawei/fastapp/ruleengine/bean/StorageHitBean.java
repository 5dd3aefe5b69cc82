/*
 * Holds five long counters about cache queries: default hits, fetch hits, in-time hits, timeout
 * hits and total queries. Every counter starts at zero and changes only through its setter, so the
 * caller does all counting. The bean does no incrementing and checks no relation between the
 * counters, so nothing here makes totalQueryCount equal the sum of the hit counters.
 */
package com.huawei.fastapp.ruleengine.bean;

/**
 * 缓存服务实体bean命中
 */
public class StorageHitBean {
    /**
     * Counters are long, so a caller adding one per query will not overflow in practice.
     */
    private long hitDefaultCount = 0L;

    private long hitFetchCount = 0L;

    private long hitTimeInCount = 0L;

    private long hitTimeoutCount = 0L;

    /**
     * Stored on its own, not computed from the four hit counters. A caller that never sets it
     * reads 0 even after setting the hits.
     */
    private long totalQueryCount = 0L;

    public long getHitDefaultCount() {
        return this.hitDefaultCount;
    }

    public long getHitFetchCount() {
        return this.hitFetchCount;
    }

    public long getHitTimeInCount() {
        return this.hitTimeInCount;
    }

    public long getHitTimeoutCount() {
        return this.hitTimeoutCount;
    }

    public long getTotalQueryCount() {
        return this.totalQueryCount;
    }

    /**
     * 设置hitDefaultCount
     *
     * @param hitDefaultCount hitDefaultCount
     */
    public void setHitDefaultCount(long hitDefaultCount) {
        this.hitDefaultCount = hitDefaultCount;
    }

    /**
     * 设置hitFetchCount
     *
     * @param hitFetchCount hitFetchCount
     */
    public void setHitFetchCount(long hitFetchCount) {
        this.hitFetchCount = hitFetchCount;
    }

    /**
     * 设置hitTimeInCount
     *
     * @param hitTimeInCount hitTimeInCount
     */
    public void setHitTimeInCount(long hitTimeInCount) {
        this.hitTimeInCount = hitTimeInCount;
    }

    /**
     * 设置hitTimeoutCount
     *
     * @param hitTimeoutCount hitTimeoutCount
     */
    public void setHitTimeoutCount(long hitTimeoutCount) {
        this.hitTimeoutCount = hitTimeoutCount;
    }

    /**
     * 设置totalQueryCount
     *
     * @param totalQueryCount totalQueryCount
     */
    public void setTotalQueryCount(long totalQueryCount) {
        this.totalQueryCount = totalQueryCount;
    }
}
