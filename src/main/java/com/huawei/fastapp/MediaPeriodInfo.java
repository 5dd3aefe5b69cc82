/*
 * Immutable value holding a period identifier, its positions and duration in microseconds, and
 * four boolean flags whose allowed combinations the constructor checks. The with-methods return
 * this when the value is unchanged and otherwise build a new instance through the constructor, so
 * every copy passes the same checks. equals and hashCode cover every field, so instances compare
 * by value.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Holds information describing a media period.
 */
public final class MediaPeriodInfo {

    /**
     * The identifier of the media period.
     */
    public final androidx.media3.exoplayer.source.m.b periodId;

    /**
     * The start position of the media period, in microseconds.
     */
    public final long startPositionUs;

    /**
     * The requested content position, in microseconds.
     */
    public final long requestedContentPositionUs;

    /**
     * The duration, in microseconds.
     */
    public final long durationUs;

    /**
     * The end position, in microseconds.
     */
    public final long endPositionUs;

    public final boolean isFollowedByTransition;

    public final boolean isLastInTimeline;

    public final boolean isFinal;

    public final boolean isLastInPeriod;

    public MediaPeriodInfo(
            androidx.media3.exoplayer.source.m.b id,
            long startPositionUs,
            long requestedContentPositionUs,
            long durationUs,
            long endPositionUs,
            boolean isLastInPeriod,
            boolean isLastInTimeline,
            boolean isFinal,
            boolean isFollowedByTransition) {
        // Each check is an implication: isFollowedByTransition and isFinal each require
        // isLastInTimeline, and isLastInPeriod requires the other three flags to be false. So
        // isLastInPeriod true with isFinal true is rejected, while all four false is accepted.
        Assertions2.checkArgument(!isFollowedByTransition || isLastInTimeline);
        Assertions2.checkArgument(!isFinal || isLastInTimeline);
        Assertions2.checkArgument(
                !isLastInPeriod || (!isLastInTimeline && !isFinal && !isFollowedByTransition));
        this.periodId = id;
        this.startPositionUs = startPositionUs;
        this.requestedContentPositionUs = requestedContentPositionUs;
        this.durationUs = durationUs;
        this.endPositionUs = endPositionUs;
        this.isLastInPeriod = isLastInPeriod;
        this.isLastInTimeline = isLastInTimeline;
        this.isFinal = isFinal;
        this.isFollowedByTransition = isFollowedByTransition;
    }

    /**
     * Returns a copy of this media period info with the requested content position.
     */
    public MediaPeriodInfo withContentPositionUs(long requestedContentPositionUs) {
        // Comparing first avoids an allocation when the position is the same, and a different
        // value copies all other fields unchanged.
        return requestedContentPositionUs == this.requestedContentPositionUs
                ? this
                : new MediaPeriodInfo(
                periodId,
                startPositionUs,
                requestedContentPositionUs,
                durationUs,
                endPositionUs,
                isLastInPeriod,
                isLastInTimeline,
                isFinal,
                isFollowedByTransition);
    }

    /**
     * Returns a copy of this media period info with the start position.
     */
    public MediaPeriodInfo withStartPositionUs(long startPositionUs) {
        return startPositionUs == this.startPositionUs
                ? this
                : new MediaPeriodInfo(
                periodId,
                startPositionUs,
                requestedContentPositionUs,
                durationUs,
                endPositionUs,
                isLastInPeriod,
                isLastInTimeline,
                isFinal,
                isFollowedByTransition);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so objects of any other type never compare equal even if
        // their fields match.
        if (o == null || MediaPeriodInfo.class != o.getClass()) {
            return false;
        }

        MediaPeriodInfo that = (MediaPeriodInfo) o;
        // The primitive comparisons come first, so periodId, compared through
        // ArrayUtils3.areEqual, is only checked when everything else already matches.
        return startPositionUs == that.startPositionUs
                && requestedContentPositionUs == that.requestedContentPositionUs
                && durationUs == that.durationUs
                && endPositionUs == that.endPositionUs
                && isLastInPeriod == that.isLastInPeriod
                && isLastInTimeline == that.isLastInTimeline
                && isFinal == that.isFinal
                && isFollowedByTransition == that.isFollowedByTransition
                && ArrayUtils3.areEqual(periodId, that.periodId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + periodId.hashCode();
        // Casting a long to int keeps only its low 32 bits, so 4294967301 and 5 contribute the
        // same value. This only adds collisions and stays consistent with equals.
        result = 31 * result + (int) startPositionUs;
        result = 31 * result + (int) requestedContentPositionUs;
        result = 31 * result + (int) durationUs;
        result = 31 * result + (int) endPositionUs;
        result = 31 * result + (isLastInPeriod ? 1 : 0);
        result = 31 * result + (isLastInTimeline ? 1 : 0);
        result = 31 * result + (isFinal ? 1 : 0);
        result = 31 * result + (isFollowedByTransition ? 1 : 0);
        return result;
    }
}
