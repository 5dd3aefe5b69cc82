/*
 * Holds a media manifest made of ordered periods plus timing metadata, and builds filtered copies
 * that keep only the streams named by a list of StreamKeys. filterStreamKeys sorts the keys into
 * one queue, appends a sentinel and walks the periods in order. A period that has keys is rebuilt
 * by filterAdaptationSets, which consumes that period's keys from the shared queue. A period with
 * no keys is dropped, and its length, taken from getPeriodDuration, is added to a shift that is
 * subtracted from the start times of later periods and from the total duration.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.StreamKey;
import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@UnstableApi
public class MediaManifest implements FilterableManifest<MediaManifest>  {
    public final long availabilityStartTimeMs;
    public final long durationUs;
    public final boolean dynamic;
    public final long minBufferTimeUs;
    public final long minUpdatePeriodMs;
    public final List<ManifestPeriod> periods;
    public final long publishTimeMs;
    @Nullable
    public final Uri location;
    @Nullable
    public final ServiceDescription serviceDescription;
    public final long suggestedPresentationDelayMs;
    @Nullable
    public final UtcTimingInfo utcTiming;
    public final long timeShiftBufferDepthMs;
    @Nullable
    public final StringQuintuple programInformation;


    public MediaManifest(long availabilityStartTimeMs, long durationUs, long minBufferTimeUs, boolean dynamic, long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs, long publishTimeMs, @Nullable StringQuintuple programInformation, @Nullable UtcTimingInfo utcTiming, @Nullable ServiceDescription serviceDescription, @Nullable Uri location, List<ManifestPeriod> list) {
        this.availabilityStartTimeMs = availabilityStartTimeMs;
        this.durationUs = durationUs;
        this.minBufferTimeUs = minBufferTimeUs;
        this.dynamic = dynamic;
        this.minUpdatePeriodMs = minUpdatePeriodMs;
        this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
        this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
        this.publishTimeMs = publishTimeMs;
        this.programInformation = programInformation;
        this.utcTiming = utcTiming;
        this.location = location;
        this.serviceDescription = serviceDescription;
        // A null list becomes an empty list, so periods is never null; a non-null list is stored
        // as given.
        this.periods = list == null ? Collections.emptyList() : list;
    }

    /**
     * Takes the keys of one period from the sorted queue and returns the adaptation sets they select;
     * the first key of the next period is put back.
     */
    public static ArrayList<AdaptationSet> filterAdaptationSets(List<AdaptationSet> list, LinkedList<StreamKey> linkedList) {
        // The caller has already checked with peek that this first key belongs to the period being
        // filtered; its a field is kept as the period to match.
        StreamKey key = linkedList.poll();
        int periodIndex = key.a;
        ArrayList<AdaptationSet> arrayList = new ArrayList<>();
        while (true) {
            int groupIndex = key.b;
            // The key's b field indexes the adaptation-set list, and its d field indexes that
            // set's representations.
            AdaptationSet adaptationSet = list.get(groupIndex);
            List<Representation> representations = adaptationSet.representations;
            ArrayList<Representation> filtered = new ArrayList<>();
            // Sorting puts keys with the same a and b next to each other, so this loop gathers one
            // set's representations; a duplicate key adds the same representation twice.
            while (true) {
                filtered.add(representations.get(key.d));
                key = linkedList.poll();
                // The sentinel's -1 fields never equal a real index, so the loops stop at the end
                // of the queue.
                if (key.a != periodIndex || key.b != groupIndex) {
                    break;
                }
            }
            arrayList.add(new AdaptationSet(adaptationSet.id, adaptationSet.type, filtered, adaptationSet.accessibilityDescriptors, adaptationSet.essentialProperties, adaptationSet.supplementalProperties));
            if (key.a != periodIndex) {
                // The first key of another period is put back so the caller can find it with peek.
                // Example: sorted keys (a,b,d) = (0,0,1),(0,0,2),(0,1,0),(1,0,0) give set 0 with
                // representations 1 and 2 and set 1 with representation 0, and (1,0,0) goes back
                // on the queue.
                linkedList.addFirst(key);
                return arrayList;
            }
        }
    }

    @Override
    public final MediaManifest filterStreamKeys(List<StreamKey> list) {
        // The keys are copied first, so sorting and polling never change the caller's list.
        LinkedList<StreamKey> linkedList = new LinkedList<>(list);
        Collections.sort(linkedList);
        // sentinel key that ends the last period
        linkedList.add(new StreamKey(-1, -1, -1));
        ArrayList<ManifestPeriod> arrayList = new ArrayList<>();
        long shift = 0;
        for (int i = 0; i < getPeriodCount(); i++) {
            // With an empty key list only the sentinel remains, so every period is dropped and the
            // shift is the sum of all known period lengths.
            if (linkedList.peek().a != i) {
                long periodDuration = getPeriodDuration(i);
                // A period of unknown length adds nothing to the shift.
                if (periodDuration != C.TIME_UNSET) {
                    shift += periodDuration;
                }
            } else {
                ManifestPeriod period = getPeriod(i);
                ArrayList<AdaptationSet> adaptationSets = filterAdaptationSets(period.adaptationSets, linkedList);
                // Example: periods starting at 0, 10 and 25 with durationUs 40 and keys only for
                // periods 1 and 2 drop period 0, so shift is 10, the kept periods start at 0 and
                // 15, and the new duration is 30.
                arrayList.add(new ManifestPeriod(period.id, period.startTimeMs - shift, adaptationSets, period.eventStreams));
            }
        }
        long duration = this.durationUs;
        long newDuration = duration != C.TIME_UNSET ? duration - shift : C.TIME_UNSET;
        return new MediaManifest(this.availabilityStartTimeMs, newDuration, this.minBufferTimeUs, this.dynamic, this.minUpdatePeriodMs, this.timeShiftBufferDepthMs, this.suggestedPresentationDelayMs, this.publishTimeMs, this.programInformation, this.utcTiming, this.serviceDescription, this.location, arrayList);
    }

    public final ManifestPeriod getPeriod(int i) {
        return this.periods.get(i);
    }

    public final int getPeriodCount() {
        return this.periods.size();
    }

    public final long getPeriodDuration(int i) {
        long end;
        long start;
        // The last period has no successor, so the manifest's durationUs is its end; when that is
        // unset, the length is unknown.
        if (i == this.periods.size() - 1) {
            end = this.durationUs;
            if (end == C.TIME_UNSET) {
                return C.TIME_UNSET;
            }
            start = this.periods.get(i).startTimeMs;
        } else {
            // Any other period ends where the next one starts.
            end = this.periods.get(i + 1).startTimeMs;
            start = this.periods.get(i).startTimeMs;
        }
        return end - start;
    }

    public final long getPeriodDurationMs(int i) {
        // Returns the value of getPeriodDuration without any conversion.
        return getPeriodDuration(i);
    }

}
