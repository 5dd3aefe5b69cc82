package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.cache.Cache;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * A tracker of a Cache's currently cached regions.
 */
@UnstableApi
public final class CachedRegionTracker implements Cache.a_2 {

    public static final String TAG = "CachedRegionTracker";

    /**
     * Indicates that no time is known for the position.
     */
    public static final int INDEX_NONE = -1;

    /**
     * Indicates the end of the content is cached.
     */
    public static final int INDEX_END_OF_CONTENT = -2;

    public final Cache cache;

    public final String cacheKey;

    public final ChunkIndex index;

    public final TreeSet<Region> regions;

    public final Region lookupRegion;

    /**
     * The initial fill holds the same lock as the synchronized callbacks. A callback that arrives
     * during the fill therefore waits until every span already in the cache has been added.
     */
    public CachedRegionTracker(Cache cache, String cacheKey, ChunkIndex index) {
        this.cache = cache;
        this.cacheKey = cacheKey;
        this.index = index;
        regions = new TreeSet<>();
        // This is a reusable probe for floor lookups. Only its start is read, because regions
        // compare by start alone. It is touched only inside synchronized methods.
        lookupRegion = new Region(0, 0);
        synchronized (this) {
            // Add the spans that are already in the cache.
            Iterator<CacheSpan> spanIterator = cache.c(cacheKey, this).descendingIterator();
            while (spanIterator.hasNext()) {
                addSpan(spanIterator.next());
            }
        }
    }

    @Override
    public synchronized void a(Cache cache, CacheSpan span) {
        Region spanRegion = new Region(span.position, span.position + span.length);
        // Regions are ordered by start only, so floor yields the last region starting at or before
        // the removed span's start.
        Region removedRegion = regions.floor(spanRegion);
        if (removedRegion == null) {
            Log.d(TAG, "Removed a span we were not aware of");
            return;
        }

        regions.remove(removedRegion);
        // Add the region back if only the front portion of the removed region is required.
        if (removedRegion.start < spanRegion.start) {
            Region frontRegion = new Region(removedRegion.start, spanRegion.start);
            // An exact hit gives the chunk starting at that offset. On a miss, -index - 2 is the
            // chunk just before the insertion point. For offsets {0, 100, 200} and end 150, the
            // search returns -3, giving 1. An end below the first offset gives -1, which equals
            // INDEX_NONE.
            int index = Arrays.binarySearch(this.index.offsets, frontRegion.end);
            frontRegion.index = index < 0 ? -index - 2 : index;
            regions.add(frontRegion);
        }

        // Add the region back if only the end portion of the removed region is required.
        if (removedRegion.end > spanRegion.end) {
            Region endRegion = new Region(spanRegion.end + 1, removedRegion.end);
            // The tail keeps the removed region's end, so it keeps the removed region's chunk
            // index.
            endRegion.index = removedRegion.index;
            regions.add(endRegion);
        }
    }

    @Override
    public synchronized void e(Cache cache, CacheSpan span) {
        addSpan(span);
    }

    @Override
    public void f(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
    }

    /**
     * Returns the end time in milliseconds of the cached region containing the given position.
     *
     * @param positionUs byte position to look up
     * @return the end time in milliseconds, {@link #INDEX_NONE} if no time is known for the position,
     *         or {@link #INDEX_END_OF_CONTENT} if the cached region reaches the end of the content
     */
    public synchronized int getPlayableSecondsAt(long positionUs) {
        lookupRegion.start = positionUs;
        Region containingRegion = regions.floor(lookupRegion);

        // A position past the floor region's end lies in an uncached gap.
        if (containingRegion == null || positionUs > containingRegion.end
                || containingRegion.index == INDEX_NONE) {
            return INDEX_NONE;
        }

        // The region ends exactly where the last chunk ends, so the tail of the content is cached.
        if (containingRegion.index == index.length - 1
                && containingRegion.end == index.offsets[containingRegion.index]
                + index.sizes[containingRegion.index]) {
            return INDEX_END_OF_CONTENT;
        }

        // This interpolates linearly inside the chunk. For a chunk at offset 1000, size 500,
        // duration 2000000 us and start time 10000000 us, a region ending at 1250 gives 1000000
        // us, so the result is 11000. Chunk sizes must be nonzero or the division throws.
        long offset = containingRegion.end
                - index.offsets[containingRegion.index];
        long regionDurationUs = (offset
                * index.durationsUs[containingRegion.index]) / index.sizes[containingRegion.index];
        return (int) ((index.timesUs[containingRegion.index] + regionDurationUs) / 1000);
    }

    /**
     * Callers must hold this tracker's lock. Both callers, the constructor block and the
     * synchronized add callback, do.
     */
    public final void addSpan(CacheSpan span) {
        Region spanRegion = new Region(span.position, span.position + span.length);
        Region floorRegion = regions.floor(spanRegion);
        Region ceilingRegion = regions.ceiling(spanRegion);

        // Only an exact end == start match joins regions. Overlapping spans are not merged.
        boolean floorConnects = isAdjacent(floorRegion, spanRegion);
        boolean ceilingConnects = isAdjacent(spanRegion, ceilingRegion);

        if (ceilingConnects) {
            if (floorConnects) {
                // The region connects a lower and upper region. Merge them.
                floorRegion.end = ceilingRegion.end;
                // The merged region ends where the ceiling region ended, so it takes that region's
                // chunk index.
                floorRegion.index = ceilingRegion.index;
            } else {
                // We need to remove the ceiling region and add this one instead.
                spanRegion.end = ceilingRegion.end;
                spanRegion.index = ceilingRegion.index;
                regions.add(spanRegion);
            }
            // The ceiling region goes in both branches: either it was folded into the floor region
            // or replaced by spanRegion.
            regions.remove(ceilingRegion);
        } else {
            if (floorConnects) {
                // Extend the lower region to include this one.
                floorRegion.end = spanRegion.end;
                int i = floorRegion.index;
                // The end only grew, so the chunk index can only move forward. It advances while
                // the next chunk starts at or before the new end.
                while (i < index.length - 1 && index.offsets[i + 1] <= floorRegion.end) {
                    i++;
                }
                floorRegion.index = i;
            } else {
                // Insert the region.
                int index = Arrays.binarySearch(this.index.offsets, spanRegion.end);
                spanRegion.index = index < 0 ? -index - 2 : index;
                regions.add(spanRegion);
            }
        }
    }

    /**
     * floor and ceiling return null at the ends of the set, so null means not adjacent.
     */
    public final boolean isAdjacent(@Nullable Region r1, @Nullable Region r2) {
        return r1 != null && r2 != null && r1.end == r2.start;
    }

    /**
     * Release the tracker. Must be called to remove attached listener from the cache.
     */
    public void release() {
        cache.l(cacheKey, this);
    }

    /**
     * A cached byte range and the index of the chunk its end falls into.
     */
    public static class Region implements Comparable<Region> {

        public long start;

        public long end;

        public int index;

        /**
         * Create a region.
         *
         * @param start The start position of the region.
         * @param end   The end position of the region.
         */
        public Region(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public int compareTo(Region another) {
            // Only start is compared, so the set holds at most one region per start position.
            return ArrayUtils3.compare(start, another.start);
        }
    }
}
