/*
 * Converts positions through an AdPlaybackState and inserts new groups into one. Each conversion
 * walks the groups from index f toward a target index, or b_3, using each group's first
 * getAdCountAt entries of g and its h value. getAdPositionUs and getContentPositionUs subtract the
 * g entries and add h, while getPositionWithAdsUs and getPositionWithoutAdsUs do the reverse, so
 * the two pairs mirror each other. getPeriodPositionWithAds and getPeriodPositionUs choose within
 * a pair by MediaPeriodId.isAd().
 */
package com.huawei.fastapp;

import androidx.annotation.CheckResult;
import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.UnstableApi;

@UnstableApi
public final class AdPlaybackUtil {

    /**
     * Picks as insertAdGroupIndex the first group from f whose a value is Long.MIN_VALUE or lies
     * above the converted player position, and applies z, w, m, n and v at that index. It then
     * passes leading zero durations to E and hands the later groups to shiftAdGroupTimes. The
     * returned state must be used.
     */
    @CheckResult
    public static AdPlaybackState insertAdGroups(AdPlaybackState oldState, long playerPosition,
                                                 long contentPeriodDuration, long... adDurations) {
        int insertAdGroupIndex;
        long adGroupTimeUs = getContentPositionUs(playerPosition, -1, oldState);

        // The empty branch only keeps scanning. Without a match the index ends at b_3.
        for (insertAdGroupIndex = oldState.f; insertAdGroupIndex < oldState.b_3; insertAdGroupIndex++) {
            if (oldState.f(insertAdGroupIndex).a != Long.MIN_VALUE
                    && oldState.f(insertAdGroupIndex).a <= adGroupTimeUs) {
            } else {
                break;
            }
        }

        AdPlaybackState newState =
                oldState
                        .z(insertAdGroupIndex, adGroupTimeUs)
                        .w(insertAdGroupIndex, true)
                        .m(
                                insertAdGroupIndex,
                                adDurations.length)
                        .n(
                                insertAdGroupIndex,
                                adDurations)
                        .v(
                                insertAdGroupIndex,
                                contentPeriodDuration);
        // For adDurations {0, 0, 5, 0}, E is called for indices 0 and 1 only, because the first
        // non-zero value ends the loop.
        for (int i = 0; i < adDurations.length; i++) {
            if (adDurations[i] == 0) {
                newState = newState.E(insertAdGroupIndex, i);
            } else {
                break;
            }
        }
        return shiftAdGroupTimes(
                newState, insertAdGroupIndex, ArrayUtils3.sum(adDurations), contentPeriodDuration);
    }

    /**
     * Computes contentPeriodDurationUs minus adGroupTimeUsDelta, then passes each later group's a
     * value plus that delta to p, skipping groups at Long.MIN_VALUE. Ad durations summing to 30
     * with a content duration of 10 give a delta of -20.
     */
    public static AdPlaybackState shiftAdGroupTimes(
            AdPlaybackState adPlaybackState, int insertAdGroupIndex, long adGroupTimeUsDelta,
            long contentPeriodDurationUs) {
        AdPlaybackState newState = adPlaybackState;
        long adGroupDelta = -adGroupTimeUsDelta + contentPeriodDurationUs;

        for (int i = insertAdGroupIndex + 1; i < newState.b_3; i++) {
            long oldAdGroupTimeUs = newState.f(i).a;
            if (oldAdGroupTimeUs != Long.MIN_VALUE) {
                newState = newState.p(i, oldAdGroupTimeUs + adGroupDelta);
            }
        }
        return newState;
    }

    /**
     * A count of -1 is read as zero, so the loops over g elsewhere run no times for such a group.
     */
    public static int getAdCountAt(AdPlaybackState state, int adGroupIndex) {
        int adCount = state.f(adGroupIndex).b;
        return adCount == -1 ? 0 : adCount;
    }

    public static long getPeriodPositionWithAds(
            long requestedPositionUs, MediaPeriodId mediaPeriodId, AdPlaybackState adPlaybackState) {
        long periodPositionUs = mediaPeriodId.isAd()
                ? getAdPositionUs(
                requestedPositionUs,
                mediaPeriodId.adGroupIndex,
                mediaPeriodId.adIndexInAdGroup,
                adPlaybackState)
                : getContentPositionUs(
                requestedPositionUs, mediaPeriodId.nextAdGroupIndex, adPlaybackState);
        return periodPositionUs;
    }

    /**
     * Starts from adStartPositionUs minus the group's a, removes the g entries and adds back the h
     * of each earlier group, then removes the entries before adIndexInAdGroup when that index is
     * below the count. Example: an earlier group with g {500} and h 0, a target a of 3000, index 0
     * and input 4000 give 4000 - 3000 - 500 = 500.
     */
    public static long getAdPositionUs(
            long adStartPositionUs, int adGroupIndex, int adIndexInAdGroup,
            AdPlaybackState adPlaybackState) {
        AdPlaybackState.AdGroup adGroup = adPlaybackState.f(adGroupIndex);
        long positionUs = adStartPositionUs - adGroup.a;
        for (int i = adPlaybackState.f; i < adGroupIndex; i++) {
            AdPlaybackState.AdGroup pastAdGroup = adPlaybackState.f(i);
            int adCount = getAdCountAt(adPlaybackState, i);
            for (int j = 0; j < adCount; j++) {
                positionUs -= pastAdGroup.g[j];
            }
            positionUs += pastAdGroup.h;
        }
        if (adIndexInAdGroup < getAdCountAt(adPlaybackState, adGroupIndex)) {
            for (int i = 0; i < adIndexInAdGroup; i++) {
                positionUs -= adGroup.g[i];
            }
        }
        return positionUs;
    }


    /**
     * Example with one group of a 1000, g {500} and h 0: position 2000 gives 1500, and position
     * 1200 gives max(1000, 700) = 1000. Positions inside the group's span therefore collapse onto
     * its a value.
     */
    public static long getContentPositionUs(
            long positionUs, int nextAdGroupIndex, AdPlaybackState adPlaybackState) {
        if (nextAdGroupIndex == -1) {
            nextAdGroupIndex = adPlaybackState.b_3;
        }
        long contentPositionUs = 0;
        for (int i = adPlaybackState.f; i < nextAdGroupIndex; i++) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.f(i);
            if (adGroup.a == Long.MIN_VALUE || adGroup.a > positionUs - contentPositionUs) {
                break;
            }
            long adGroupDurationUs = 0;
            int adCount = getAdCountAt(adPlaybackState, i);
            for (int j = 0; j < adCount; j++) {
                adGroupDurationUs += adGroup.g[j];
            }
            contentPositionUs += adGroupDurationUs;
            contentPositionUs -= adGroup.h;
            if (adGroup.a + adGroup.h > positionUs - contentPositionUs) {
                long positionSince = positionUs - contentPositionUs;
                return Math.max(adGroup.a, positionSince);
            }
        }
        return positionUs - contentPositionUs;
    }


    public static long getPeriodPositionUs(
            long positionUs, MediaPeriodId mediaPeriodId, AdPlaybackState adPlaybackState) {
        return mediaPeriodId.isAd()
                ? getPositionWithAdsUs(
                positionUs,
                mediaPeriodId.adGroupIndex,
                mediaPeriodId.adIndexInAdGroup,
                adPlaybackState)
                : getPositionWithoutAdsUs(
                positionUs, mediaPeriodId.nextAdGroupIndex, adPlaybackState);
    }

    /**
     * Returns -9223372036854775807L when timeline.x() holds or when period.m() differs from the
     * state's a. Otherwise it converts the player position to microseconds with ArrayUtils3.msToUs
     * and uses getPositionWithAdsUs when player.L() is true. In the other case it subtracts
     * period.t() and uses getPositionWithoutAdsUs over all groups.
     */
    public static long getCurrentContentPositionUs(Player player, AdPlaybackState adPlaybackState) {
        Timeline timeline = player.C1();
        if (timeline.x()) {
            return -9223372036854775807L;
        }
        Timeline.Period period = timeline.j(player.A0(), new Timeline.Period());
        if (!ArrayUtils3.areEqual(period.m(), adPlaybackState.a)) {
            return -9223372036854775807L;
        }
        if (player.L()) {
            int adGroupIndex = player.j0();
            int adIndexInAdGroup = player.C0();
            long currentPosition = getPositionWithAdsUs(ArrayUtils3.msToUs(player.getCurrentPosition()),
                    adGroupIndex, adIndexInAdGroup, adPlaybackState);
            return currentPosition;
        } else {
            long periodPositionUs = ArrayUtils3.msToUs(player.getCurrentPosition()) - period.t();
            long currentPosition = getPositionWithoutAdsUs(periodPositionUs, -1,
                    adPlaybackState);
            return currentPosition;
        }
    }

    /**
     * Mirrors getAdPositionUs: it adds the group's a, then each earlier group's g entries minus
     * its h, then the entries before currentAdIndexInAdGroup. The earlier example maps 500 back to
     * 4000.
     */
    public static long getPositionWithAdsUs(
            long adPlaybackStateUs, int currentAdGroupIndex, int currentAdIndexInAdGroup,
            AdPlaybackState adPlaybackState) {
        AdPlaybackState.AdGroup adGroup = adPlaybackState.f(currentAdGroupIndex);
        long adPositionUs = adPlaybackStateUs + adGroup.a;
        for (int i = adPlaybackState.f; i < currentAdGroupIndex; i++) {
            AdPlaybackState.AdGroup pastAdGroup = adPlaybackState.f(i);
            int adCount = getAdCountAt(adPlaybackState, i);
            for (int j = 0; j < adCount; j++) {
                adPositionUs += pastAdGroup.g[j];
            }
            adPositionUs -= pastAdGroup.h;
        }
        if (currentAdIndexInAdGroup < getAdCountAt(adPlaybackState, currentAdGroupIndex)) {
            for (int i = 0; i < currentAdIndexInAdGroup; i++) {
                adPositionUs += adGroup.g[i];
            }
        }
        return adPositionUs;
    }

    /**
     * Example with one group of a 1000, g {500} and h 0: a nextAdGroupIndex of 1500 gives 2000. A
     * value of 800 gives 800, because that group's a is above it and ends the walk.
     */
    public static long getPositionWithoutAdsUs(
            long nextAdGroupIndex, int adGroupIndex, AdPlaybackState adPlaybackState) {
        if (adGroupIndex == -1) {
            adGroupIndex = adPlaybackState.b_3;
        }
        long contentPositionUs = 0;
        for (int i = adPlaybackState.f; i < adGroupIndex; i++) {
            AdPlaybackState.AdGroup adGroup = adPlaybackState.f(i);
            if (adGroup.a == Long.MIN_VALUE || adGroup.a > nextAdGroupIndex) {
                break;
            }
            long adPositionUs = adGroup.a + contentPositionUs;
            int adCount = getAdCountAt(adPlaybackState, i);
            for (int j = 0; j < adCount; j++) {
                contentPositionUs += adGroup.g[j];
            }
            contentPositionUs -= adGroup.h;
            if (adGroup.a + adGroup.h > nextAdGroupIndex) {
                long kpositionUs = nextAdGroupIndex + contentPositionUs;
                return Math.max(adPositionUs, kpositionUs);
            }
        }
        return nextAdGroupIndex + contentPositionUs;
    }
}
