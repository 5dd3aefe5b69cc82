package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;

/**
 * Identifies a media period.
 */
@UnstableApi
public class MediaPeriodId {

    /**
     * The unique id of the period.
     */
    public final Object periodUid;
    /**
     * The index of the ad group in the period, or C#INDEX_UNSET if the period is not an ad.
     */
    public final int adGroupIndex;
    /**
     * The index of the ad in its ad group, or C#INDEX_UNSET otherwise.
     */
    public final int adIndexInAdGroup;
    /**
     * The sequence number of the window this media period is part of, or C#INDEX_UNSET.
     */
    public final long windowSequenceNumber;
    /**
     * The index of the next ad group in the period, or C#INDEX_UNSET.
     */
    public final int nextAdGroupIndex;

    public MediaPeriodId(Object periodUid) {
        // Window sequence number and all ad indexes are left as C.INDEX_UNSET.
        this(periodUid, C.INDEX_UNSET);
    }

    /**
     * The copy is shallow; the periodUid object is shared with the source.
     */
    public MediaPeriodId(MediaPeriodId copyFrom) {
        this.periodUid = copyFrom.periodUid;
        this.adGroupIndex = copyFrom.adGroupIndex;
        this.adIndexInAdGroup = copyFrom.adIndexInAdGroup;
        this.windowSequenceNumber = copyFrom.windowSequenceNumber;
        this.nextAdGroupIndex = copyFrom.nextAdGroupIndex;
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
        this(periodUid, C.INDEX_UNSET, C.INDEX_UNSET, windowSequenceNumber, C.INDEX_UNSET);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber, int nextAdGroupIndex) {
        this(periodUid, C.INDEX_UNSET, C.INDEX_UNSET, windowSequenceNumber, nextAdGroupIndex);
    }

    public MediaPeriodId(
            Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
        this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, C.INDEX_UNSET);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup,
            long windowSequenceNumber, int nextAdGroupIndex) {
        this.periodUid = periodUid;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    public MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
        // Returns this when nothing changes, so callers may compare results by identity. periodUid
        // must not be null: equals, hashCode and this method all call methods on it.
        return this.periodUid.equals(newPeriodUid) ? this
                : new MediaPeriodId(newPeriodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber,
                        nextAdGroupIndex);
    }

    public MediaPeriodId copyWithWindowSequenceNumber(long newWindowSequenceNumber) {
        return this.windowSequenceNumber == newWindowSequenceNumber ? this
                : new MediaPeriodId(periodUid, adGroupIndex, adIndexInAdGroup, newWindowSequenceNumber,
                        nextAdGroupIndex);
    }

    /**
     * Returns whether this period identifier refers to an ad.
     */
    public boolean isAd() {
        // Only adGroupIndex decides this; adIndexInAdGroup is not checked.
        return adGroupIndex != C.INDEX_UNSET;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaPeriodId)) {
            return false;
        }

        MediaPeriodId periodId = (MediaPeriodId) obj;
        // All five fields take part, so ids differing only in nextAdGroupIndex are not equal.
        return periodUid.equals(periodId.periodUid)
                && adGroupIndex == periodId.adGroupIndex
                && adIndexInAdGroup == periodId.adIndexInAdGroup
                && windowSequenceNumber == periodId.windowSequenceNumber
                && nextAdGroupIndex == periodId.nextAdGroupIndex;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares.
        int result = 17;
        result = 31 * result + periodUid.hashCode();
        result = 31 * result + adGroupIndex;
        result = 31 * result + adIndexInAdGroup;
        // The cast keeps only the low 32 bits. For example, 1 and (1L << 32) + 1 give the same
        // hash, though equals still tells them apart.
        result = 31 * result + (int) windowSequenceNumber;
        result = 31 * result + nextAdGroupIndex;
        return result;
    }
}
