/*
 * Joins several child timelines into one, numbering their windows and periods consecutively. The
 * constructor records, for each child, the combined index of its first window and first period,
 * plus a map from each child's uid to its position. The lookup methods translate between combined
 * indices and child indices using those arrays. copyWithAdsCleared builds a new instance over
 * wrapped children whose periods are adjusted, reusing the same uids.
 */
package com.huawei.fastapp;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.q;
import androidx.media3.exoplayer.source.w;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ConcatenatedTimeline extends BaseTimeline {

    /**
     * Non-decreasing. Entry i is the sum of the w() values of the children before i, so children
     * with 3, 2 and 4 periods give {0, 3, 5}.
     */
    public final int[] firstPeriodIndices;
    public final int[] firstWindowIndices;
    public final Object[] uids;
    /**
     * Maps each uid to its child position; when uids repeat, the last position wins.
     */
    public final HashMap<Object, Integer> uidToIndex;
    public final q[] timelines;
    public final int windowCount;
    public final int periodCount;

    public ConcatenatedTimeline(
            Collection<? extends UidTimelineProvider> timelineProviders, w shuffleOrder) {
        this(toTimelines(timelineProviders), toUids(timelineProviders), shuffleOrder);
    }

    /**
     * The arrays passed in are kept, not copied. uids must be at least as long as timelines, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    public ConcatenatedTimeline(q[] timelines, Object[] uids, w shuffleOrder) {
        super(false, shuffleOrder);
        int childCount = timelines.length;
        this.timelines = timelines;
        this.firstPeriodIndices = new int[childCount];
        this.firstWindowIndices = new int[childCount];
        this.uids = uids;
        uidToIndex = new HashMap<>();
        int index = 0;
        int periodCount = 0;
        int windowCount = 0;
        for (q timeline : timelines) {
            this.timelines[index] = timeline;
            firstWindowIndices[index] = windowCount;
            firstPeriodIndices[index] = periodCount;
            // The running totals become periodCount and windowCount, which this class's own w()
            // and n() return.
            periodCount += timeline.w();
            windowCount += this.timelines[index].n();
            uidToIndex.put(uids[index], index);
            index++;
        }
        this.periodCount = periodCount;
        this.windowCount = windowCount;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // Returns -1 for a uid that no child has.
        Integer index = uidToIndex.get(uid);
        return index == null ? -1 : index;
    }

    @Override
    public int getChildIndexByPeriodIndex(int periodIndex) {
        // Maps a combined period index to its child. With firstPeriodIndices {0, 3, 5}, period 4
        // lies in child 1 and period 5 in child 2.
        return MediaUtil.binarySearchFloor(firstPeriodIndices, periodIndex + 1, false, false);
    }

    @Override
    public int getChildIndexByWindowIndex(int windowIndex) {
        return MediaUtil.binarySearchFloor(firstWindowIndices, windowIndex + 1, false, false);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return uids[periodIndex];
    }

    @Override
    public int getFirstPeriodIndexByChildIndex(int childIndex) {
        return firstPeriodIndices[childIndex];
    }

    @Override
    public int getFirstWindowIndexByChildIndex(int childIndex) {
        return firstWindowIndices[childIndex];
    }

    @Override
    public q getTimelineByChildIndex(int childIndex) {
        return timelines[childIndex];
    }

    /**
     * Each child is wrapped so that every period it returns from k is adjusted. When the owning
     * window's j() is true, the period is re-set through z with AdPlaybackState.n and true;
     * otherwise its g field is set to true. The same uids and the given shuffle order go to the
     * new instance.
     */
    public ConcatenatedTimeline copyWithAdsCleared(w shuffleOrder) {
        q[] clearTimelines = new q[timelines.length];
        for (int i = 0; i < clearTimelines.length; i++) {
            clearTimelines[i] = new WrappingTimeline(timelines[i]) {
                // One window holder per wrapped child is reused across k calls rather than
                // allocated per period.
                public final q.d window = new q.d();

                @Override
                public q.b k(int periodIndex, q.b period, boolean
                        setIds) {
                    q.b superPeriod = super.k(periodIndex, period, setIds);
                    if (super.u(superPeriod.d, window).j()) {
                        superPeriod.z(period.a, period.b, period.d, period.e, period.f,
                                AdPlaybackState.n, true);
                    } else {
                        superPeriod.g = true;
                    }
                    return superPeriod;
                }
            };
        }

        return new ConcatenatedTimeline(clearTimelines, uids, shuffleOrder);
    }

    public static q[] toTimelines(
            Collection<? extends UidTimelineProvider> mediaSources) {
        // Both helpers walk the collection in its iteration order, so index i in the timeline and
        // uid arrays comes from the same provider, as long as the collection iterates the same way
        // twice.
        q[] timelines = new q[mediaSources.size()];
        int index = 0;
        for (UidTimelineProvider timelineProvider : mediaSources) {
            timelines[index++] = timelineProvider.getTimeline();
        }
        return timelines;
    }

    public static Object[] toUids(
            Collection<? extends UidTimelineProvider> mediaSourceInfos) {
        Object[] uids = new Object[mediaSourceInfos.size()];
        int index = 0;
        for (UidTimelineProvider uidTimelineProvider : mediaSourceInfos) {
            uids[index++] = uidTimelineProvider.getUid();
        }
        return uids;
    }

    @Override
    public int n() {
        return windowCount;
    }

    @Override
    public int w() {
        return periodCount;
    }

    public List<q> getTimelineList() {
        // Arrays.asList is backed by the timelines array, so the list is fixed-size and writes
        // through to that array.
        return Arrays.asList(timelines);
    }

}
