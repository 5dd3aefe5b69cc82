package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.util.UnstableApi;

import java.util.Collections;
import java.util.List;

/**
 * Represents a period in a manifest.
 *
 */
@UnstableApi
public class ManifestPeriod {
    /**
     * The identifier of the period, may be null.
     */
    public final @Nullable String id;

    /**
     * The start time of the period in milliseconds.
     */
    public final long startTimeMs;

    /**
     * The list of adaptation sets.
     */
    public final List<AdaptationSet> adaptationSets;

    /**
     * The list of event streams.
     */
    public final List<SampleSource> eventStreams;

    /**
     * Optional extra data of the period.
     */
    public final @Nullable PeriodExtras extras;

    /**
     * Constructs a new ManifestPeriod.
     *
     * @param id             The identifier of the period.
     * @param startTimeMs    The start time of the period in milliseconds.
     * @param adaptationSets The list of adaptation sets.
     * @param eventStreams   The list of event streams.
     */
    public ManifestPeriod(
        @Nullable String id,
        long startTimeMs,
        List<AdaptationSet> adaptationSets,
        List<SampleSource> eventStreams) {
        // With no extras given, extras is always null.
        this(id, startTimeMs, adaptationSets, eventStreams, /* extras= */ null);
    }

    /**
     * Constructs a new ManifestPeriod.
     *
     * @param id             The identifier of the period.
     * @param startTimeMs    The start time of the period in milliseconds.
     * @param adaptationSets The list of adaptation sets.
     * @param eventStreams   The list of event streams.
     * @param extras         Optional extra data of the period.
     */
    public ManifestPeriod(
        @Nullable String id,
        long startTimeMs,
        List<AdaptationSet> adaptationSets,
        List<SampleSource> eventStreams,
        @Nullable PeriodExtras extras) {
        this.id = id;
        this.startTimeMs = startTimeMs;
        // Both lists are wrapped as unmodifiable views. The period cannot change them, but later
        // changes to the caller's lists show through.
        this.adaptationSets = Collections.unmodifiableList(adaptationSets);
        this.eventStreams = Collections.unmodifiableList(eventStreams);
        this.extras = extras;
    }

    /**
     * Constructs a new ManifestPeriod.
     *
     * @param id             The identifier of the period.
     * @param startTimeMs    The start time of the period in milliseconds.
     * @param adaptationSets The list of adaptation sets.
     */
    public ManifestPeriod(@Nullable String id, long startTimeMs, List<AdaptationSet> adaptationSets) {
        // Without event streams, the list is an empty immutable list, never null.
        this(id, startTimeMs, adaptationSets, Collections.emptyList(), /* extras= */ null);
    }

    /**
     * Finds the index of an adaptation set with a specific identifier.
     *
     * @param id The identifier of the adaptation set.
     * @return The index of the adaptation set, or -1 if not found.
     */
    public int findAdaptationSetIndex(int id) {
        // A linear scan that returns the first match, so with duplicate ids the lowest index wins.
        // Returns -1 when no set matches, including for an empty list.
        for (int i = 0, n = adaptationSets.size(); i < n; i++) {
            AdaptationSet adaptationSet = adaptationSets.get(i);
            if (adaptationSet.id == id) {
                return i;
            }
        }
        return -1;
    }
}
