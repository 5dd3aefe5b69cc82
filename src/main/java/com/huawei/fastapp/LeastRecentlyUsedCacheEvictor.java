package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheEvictor;
import androidx.media3.datasource.cache.CacheSpan;

import java.util.TreeSet;

/**
 * A {@link CacheEvictor} that evicts least recently used {@link CacheSpan}s
 * until the {@link Cache} has the space to fit the
 * {@link CacheSpan} being added.
 */
@UnstableApi
public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

    public final long maxBytes;
    /**
     * Ordered oldest touch first, so first() is always the next span to evict. currentSize is the
     * sum of tracked span lengths.
     */
    public final TreeSet<CacheSpan> lruSpans;
    public long currentSize;

    /**
     * @param maxBytes The maximum size of the cache in bytes.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
        this.lruSpans = new TreeSet<>(LeastRecentlyUsedCacheEvictor::compareSpans);
    }

    // CacheEvictor implementation.

    @Override
    public void onCacheInitialized() {
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan newSpan) {
        lruSpans.add(newSpan);
        currentSize += newSpan.length;
        // Zero extra space is needed here: the new span is already counted in currentSize.
        evictUntilFits(cache, /* requiredSpace= */ 0);
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        // A touch is a remove plus an add, which moves the span to the newest end.
        onSpanRemoved(cache, oldSpan);
        onSpanAdded(cache, newSpan);
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        lruSpans.remove(span);
        currentSize -= span.length;
    }

    @Override
    public boolean requiresCacheSpanTouches() {
        return true;
    }

    @Override
    public void onStartFile(Cache cache, String key, long position, long length) {
        // A length of -1 means the size is unknown, so no room is made in advance.
        if (length != -1) {
            evictUntilFits(cache, length);
        }
    }

    // Internal methods.

    public final void evictUntilFits(Cache cache, long requiredSpace) {
        // Nothing in this loop shrinks lruSpans itself. It ends only once removal through the
        // cache calls back into onSpanRemoved(). It stops when the set is empty, even if the cache is still
        // over maxBytes.
        while (currentSize + requiredSpace > maxBytes && !lruSpans.isEmpty()) {
            cache.removeSpan(lruSpans.first());
        }
    }

    /**
     * Equal timestamps fall back to the spans' own order. Without that, the TreeSet would drop
     * distinct spans that were touched at the same moment.
     */
    public static int compareSpans(CacheSpan lhs, CacheSpan rhs) {
        long lastTouchTimestampDifference =
                lhs.lastTouchTimestamp - rhs.lastTouchTimestamp;
        return lastTouchTimestampDifference == 0
                ? lhs.compareTo(rhs)
                : (lhs.lastTouchTimestamp < rhs.lastTouchTimestamp ? -1 : 1);
    }
}
