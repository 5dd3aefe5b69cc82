/*
 * Holds fixed timing values, seek and dynamic flags, an optional manifest, a required media item
 * and an optional live configuration, and answers the overridden queries from them. n and w return
 * 1, t returns the shared PERIOD_UID, and f maps that object back to 0. k and v pass these fields
 * to a method of the caller-supplied object and return its result. Every constructor funnels into
 * the last one, which stores the values in final fields.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class SinglePeriodTimeline extends androidx.media3.common.q {
    /**
     * A plain Object, so f matches only this exact instance, and t returns it for the one accepted
     * index.
     */
    public static final Object PERIOD_UID = new Object();
    /**
     * Created once at class load from the string "SinglePeriodTimeline" and Uri.EMPTY, and used by
     * the tag constructors as the base for their media item.
     */
    public static final androidx.media3.common.j PLACEHOLDER_ITEM = new androidx.media3.common.j.c().D("SinglePeriodTimeline").L(Uri.EMPTY).a();
    public final long defaultPositionUs;
    public final long durationUs;
    public final boolean isDynamic;
    public final boolean isLive;
    public final boolean isSeekable;

    @Nullable
    public final androidx.media3.common.j.g liveConfiguration;

    @Nullable
    public final androidx.media3.common.j mediaItem;

    @Nullable
    public final Object manifest;
    public final long positionInFirstPeriodUs;
    public final long positionInWindowUs;
    public final long presentationStartTimeMs;
    public final long windowDurationUs;
    public final long windowStartTimeMs;

    @Override // androidx.media3.common.q
    public int n() {
        return 1;
    }

    @Deprecated
    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, @Nullable Object tag) {
        // Both six-argument constructors use durationUs also as the window duration and pass 0 for
        // the window position and the default position.
        this(durationUs, durationUs, 0L, 0L, isSeekable, isDynamic, isLive, manifest, tag);
    }

    public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, androidx.media3.common.j mediaItem) {
        this(durationUs, durationUs, 0L, 0L, isSeekable, isDynamic, isLive, manifest, mediaItem);
    }

    public SinglePeriodTimeline(long durationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, androidx.media3.common.j mediaItem) {
        // presentationStartTimeMs, windowStartTimeMs and positionInFirstPeriodUs are set to
        // -9223372036854775807L, and the stored isLive is false. The isLive argument only decides
        // whether liveConfiguration is taken from the item's e_3 field.
        this(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, durationUs, windowDurationUs, windowPositionInPeriodUs, defaultPositionUs, isSeekable, isDynamic, false, manifest, mediaItem, isLive ? mediaItem.e_3 : null);
    }

    @Deprecated
    public SinglePeriodTimeline(long durationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, @Nullable Object tag) {
        this(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, durationUs, windowDurationUs, windowPositionInPeriodUs, defaultPositionUs, isSeekable, isDynamic, isLive, manifest, tag);
    }

    @Deprecated
    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long positionInFirstPeriodUs, long durationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, @Nullable Object tag) {
        // The tag is passed through a chain of calls on PLACEHOLDER_ITEM to form the media item.
        // isLive again only selects PLACEHOLDER_ITEM's e_3 as liveConfiguration, and false is
        // stored.
        this(presentationStartTimeMs, windowStartTimeMs, positionInFirstPeriodUs, durationUs, windowDurationUs, windowPositionInPeriodUs, defaultPositionUs, isSeekable, isDynamic, false, manifest, PLACEHOLDER_ITEM.b().K(tag).a(), isLive ? PLACEHOLDER_ITEM.e_3 : null);
    }

    @Deprecated
    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long positionInFirstPeriodUs, long durationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, @Nullable Object manifest, androidx.media3.common.j mediaItem, @Nullable androidx.media3.common.j.g liveConfiguration) {
        // Forwards every argument and stores isLive as false.
        this(presentationStartTimeMs, windowStartTimeMs, positionInFirstPeriodUs, durationUs, windowDurationUs, windowPositionInPeriodUs, defaultPositionUs, isSeekable, isDynamic, false, manifest, mediaItem, liveConfiguration);
    }

    public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long positionInFirstPeriodUs, long durationUs, long windowDurationUs, long windowPositionInPeriodUs, long defaultPositionUs, boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, androidx.media3.common.j mediaItem, @Nullable androidx.media3.common.j.g liveConfiguration) {
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        this.durationUs = durationUs;
        this.windowDurationUs = windowDurationUs;
        // positionInWindowUs holds the windowPositionInPeriodUs argument; k passes it negated and
        // v passes it unchanged.
        this.positionInWindowUs = windowPositionInPeriodUs;
        this.defaultPositionUs = defaultPositionUs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        // mediaItem goes through Assertions2.checkNotNull before it is stored, unlike manifest and
        // liveConfiguration.
        this.mediaItem = Assertions2.checkNotNull(mediaItem);
        this.liveConfiguration = liveConfiguration;
    }

    @Override // androidx.media3.common.q
    public int f(Object uid) {
        // Uses Object.equals on a plain Object, so only the PERIOD_UID instance gives 0; any other
        // value, null included, gives -1.
        return PERIOD_UID.equals(uid) ? 0 : -1;
    }

    @Override // androidx.media3.common.q
    public androidx.media3.common.q.b k(int periodIndex, androidx.media3.common.q.b period, boolean setIds) {
        Assertions2.checkIndex(periodIndex, 0, 1);
        // setIds decides whether PERIOD_UID or null is handed over. The other values are null, 0,
        // durationUs and the negated positionInWindowUs.
        return period.y(null, setIds ? PERIOD_UID : null, 0, this.durationUs, -this.positionInWindowUs);
    }

    @Override // androidx.media3.common.q
    public int w() {
        return 1;
    }

    @Override // androidx.media3.common.q
    public Object t(int periodIndex) {
        Assertions2.checkIndex(periodIndex, 0, 1);
        return PERIOD_UID;
    }

    @Override // androidx.media3.common.q
    public androidx.media3.common.q.d v(int windowIndex, androidx.media3.common.q.d window, long defaultPositionProjectionUs) {
        Assertions2.checkIndex(windowIndex, 0, 1);
        long defaultStartPositionUs = this.defaultPositionUs;
        // Projection applies only to a dynamic, non-live instance with a nonzero projection. If
        // windowDurationUs differs from -9223372036854775807L, the default moves forward and
        // becomes that constant when it passes windowDurationUs; otherwise it becomes that
        // constant at once. Example: with a 10000000 window, 5000000 plus 2000000 gives 7000000,
        // while 5000000 plus 6000000 gives 11000000 and becomes the constant.
        if (this.isDynamic && !this.isLive && defaultPositionProjectionUs != 0) {
            if (this.windowDurationUs != -9223372036854775807L) {
                defaultStartPositionUs += defaultPositionProjectionUs;
                if (defaultStartPositionUs > this.windowDurationUs) {
                    defaultStartPositionUs = -9223372036854775807L;
                }
            } else {
                defaultStartPositionUs = -9223372036854775807L;
            }
        }
        return window.k(androidx.media3.common.q.d.t, this.mediaItem, this.manifest, this.presentationStartTimeMs, this.windowStartTimeMs, this.positionInFirstPeriodUs, this.isSeekable, this.isDynamic, this.liveConfiguration, defaultStartPositionUs, this.windowDurationUs, 0, 0, this.positionInWindowUs);
    }
}
