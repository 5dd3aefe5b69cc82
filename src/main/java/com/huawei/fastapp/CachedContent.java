package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

/** Defines the cached content for a given resource. */
public final class CachedContent {
    public static final String TAG = "CachedContent";

    /** The cache file id that uniquely identifies the original file. */
    public final int cacheId;
    /** The cache key that uniquely identifies the original stream. */
    public final String key;
    /** Metadata values. */
    public ByteBundle index;

    /**
     * The spans are ordered by the set's comparator. findSpanAt relies on floor and ceiling
     * against a lookup span at a position.
     */
    public final TreeSet<FileCacheSpan> spans;
    /**
     * Registered ranges. addHole keeps them free of overlaps, and removeHole matches them by
     * start.
     */
    public final ArrayList<ContentRange> holes;

    public CachedContent(int cacheId, String key) {
        this(cacheId, key, ByteBundle.EMPTY);
    }

    public CachedContent(int cacheId, String key, ByteBundle bundle) {
        this.cacheId = cacheId;
        this.key = key;
        this.index = bundle;
        spans = new TreeSet<>();
        holes = new ArrayList<>();
    }

    public void addSpan(FileCacheSpan span) {
        spans.add(span);
    }

    /**
     * The backing file is deleted only when the span was actually in the set.
     */
    public boolean removeSpan(CacheSpan span) {
        if (spans.remove(span)) {
            if (span.file != null) {
                span.file.delete();
            }
            return true;
        } else {
            return false;
        }
    }

    public TreeSet<FileCacheSpan> getSpans() {
        return spans;
    }

    /**
     * The span must be in the set, or the state check fails. It is replaced by a copy with the new
     * length. For example, cacheId 3, position 100 and length 50 give getCacheFile(parentDir, 3,
     * 100, 50).
     */
    public FileCacheSpan commitSpan(FileCacheSpan span, long length, boolean updateCacheFile) {
        Assertions2.checkState(spans.remove(span));
        File file = Assertions2.checkNotNull(span.file);
        if (updateCacheFile) {
            File parentDir = Assertions2.checkNotNull(file.getParentFile());
            long position = span.position;
            File newCacheFile = FileCacheSpan.getCacheFile(parentDir, cacheId, position, length);
            if (file.renameTo(newCacheFile)) {
                file = newCacheFile;
            } else {
                // If the rename fails, the old file is kept, but the new span still records the
                // new length.
                Log.n(TAG, "Failed to rename " + file + " to " + newCacheFile);
            }
        }
        FileCacheSpan newSpan = span.copyWithFile(file, length);
        spans.add(newSpan);
        return newSpan;
    }

    public boolean isEmpty() {
        return spans.isEmpty();
    }

    /**
     * Matches by start position only, and removes the first match. Throws if no range starts
     * there.
     */
    public void removeHole(long position) {
        for (int i = 0; i < holes.size(); i++) {
            if (holes.get(i).start == position) {
                holes.remove(i);
                return;
            }
        }
        throw new IllegalStateException();
    }

    public boolean hasNoHoles() {
        return holes.isEmpty();
    }

    /**
     * Refuses any range that intersects an existing one, where length -1 means open-ended. With
     * (0, 10) registered, (5, 10) is refused and (10, 5) is accepted.
     */
    public boolean addHole(long position, long length) {
        for (int i = 0; i < holes.size(); i++) {
            if (holes.get(i).intersects(position, length)) {
                return false;
            }
        }

        holes.add(new ContentRange(position, length));
        return true;
    }

    public boolean updateMetadata(BundleDiff diff) {
        ByteBundle oldBundle = index;
        index = oldBundle.withDiff(diff);
        // True only if applying the diff changed the metadata.
        return !index.equals(oldBundle);
    }

    public ByteBundle getMetadata() {
        return index;
    }

    /**
     * Gets the cached length of the content. Returns total length of spans of data that are
     * available starting from {@code position}. If {@code position} isn't cached, -(the length of
     * the hole) is returned.
     *
     * @param position The starting position of the data.
     * @param cacheEnd The maximum length of the data to be returned.
     * @return the length of the data available for cache or -(the length of the hole) if {@code
     *     position} points to the hole, which may extend past the length.
     */
    public long getCachedLength(long position, long cacheEnd) {
        Assertions2.checkArgument(position >= 0);
        Assertions2.checkArgument(cacheEnd >= 0);
        FileCacheSpan span = findSpanAt(position, cacheEnd);
        if (span.isHole()) {
            // We don't have a span covering the start of the queried region.
            long holeLength = span.isOpenEnded() ? Long.MAX_VALUE : span.length;
            // An open-ended hole counts as Long.MAX_VALUE before the cap. A hole of length 20 with
            // cacheEnd 100 returns -20.
            return -Math.min(holeLength, cacheEnd);
        }
        // An unbounded query such as cacheEnd Long.MAX_VALUE can overflow to a negative value,
        // which is then clamped.
        long queryEndPosition = position + cacheEnd;
        if (queryEndPosition < 0) {
            // The calculation rolled over (happens for unbounded queries).
            queryEndPosition = Long.MAX_VALUE;
        }
        long currentEndPosition = span.position + span.length;
        if (currentEndPosition < queryEndPosition) {
            // Extends across spans that follow without a gap. With spans [0,10), [10,20) and
            // [25,30), position 5 and cacheEnd 100 stop at end 20 and return 15.
            for (FileCacheSpan next : spans.tailSet(span, false)) {
                if (next.position > currentEndPosition) {
                    // There's a hole in the cache within the queried region.
                    break;
                }
                // We expect currentEndPosition to always equal (next.position + next.length), but
                // perform a max check anyway to guard against the existence of overlapping spans.
                currentEndPosition = Math.max(currentEndPosition, next.position + next.length);
                if (currentEndPosition >= queryEndPosition) {
                    // We've found spans covering the queried region.
                    break;
                }
            }
        }
        // Capped at cacheEnd even when the cached run reaches further.
        return Math.min(currentEndPosition - position, cacheEnd);
    }

    /**
     * Returns the cached span covering {@code position}, or otherwise a hole span that reaches at
     * most up to the next cached span.
     *
     * @param position The position of the span being requested.
     * @param length The length of the span to be returned. Used only in the case that there is no
     *     cached region at position.
     * @return The span.
     */
    public FileCacheSpan findSpanAt(long position, long length) {
        FileCacheSpan lookupSpan = FileCacheSpan.createLookup(key, position);
        FileCacheSpan floorSpan = spans.floor(lookupSpan);
        // The floor span covers position only if its end is strictly greater. A span ending
        // exactly at position does not count.
        if (floorSpan != null && floorSpan.position + floorSpan.length > position) {
            // The floor span covers the position.
            return floorSpan;
        }
        // No cached spans cover the position.
        FileCacheSpan ceilSpan = spans.ceiling(lookupSpan);
        FileCacheSpan holeSpan;
        if (ceilSpan == null) {
            // With no later span, the hole takes the requested length unchanged, which may be -1
            // for open-ended.
            holeSpan = FileCacheSpan.createHole(key, position, length);
        } else {
            long holeLength;
            // Length -1 means unbounded, so the hole runs up to the next span. For position 10, a
            // next span at 40 and length 100, the hole is 30 long.
            if (length == -1) {
                holeLength = ceilSpan.position - position;
            } else {
                holeLength = Math.min((ceilSpan.position - position), length);
            }
            holeSpan = FileCacheSpan.createHole(key, position, holeLength);
        }
        return holeSpan;
    }

    /** Returns whether one of the registered ranges contains the specified range. */
    public boolean containsRange(long position, long length) {
        for (int i = 0; i < holes.size(); i++) {
            if (holes.get(i).contains(position, length)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // spans are left out of the hash but compared in equals. Equal objects still hash alike.
        int result = cacheId;
        result = 31 * result + key.hashCode();
        result = 31 * result + index.hashCode();
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CachedContent that = (CachedContent) o;
        return cacheId == that.cacheId
                && key.equals(that.key)
                && spans.equals(that.spans)
                && index.equals(that.index);
    }

    public static final class ContentRange {

        public final long start;
        public final long length;

        public ContentRange(long position, long length) {
            this.start = position;
            this.length = length;
        }

        /**
         * Length -1 on either side means open-ended. (0, -1) contains (5, 10). (0, 10) contains
         * (2, 8) but not (5, 10).
         */
        public boolean contains(long position, long length) {
            if (this.length == -1) {
                return position >= this.start;
            }
            if (length == -1) {
                // The range definitely can't contain an -1 length range.
                return false;
            }
            return this.start <= position && (position + length <= this.start + this.length);
        }

        /**
         * Ranges touching end to start do not intersect. (0, 10) and (10, 5) give false, and (0,
         * 10) and (9, 5) give true.
         */
        public boolean intersects(long position, long length) {
            if (this.start <= position) {
                return this.length == -1 || this.start + this.length > position;
            } else {
                return length == -1 || position + length > this.start;
            }
        }
    }
}
