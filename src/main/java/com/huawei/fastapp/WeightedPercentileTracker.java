package com.huawei.fastapp;

import androidx.media3.common.util.UnstableApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps samples whose weights sum to at most maxWeight, trimming the oldest weight first;
 * percentiles are read in value order.
 */
@UnstableApi
public class WeightedPercentileTracker {

    public final ArrayList<Sample> samples;
    public final int maxWeight;
    /**
     * Holds up to MAX_RECYCLED_SAMPLES evicted Sample objects for addSample to reuse.
     */
    public final Sample[] recycledSamples;

    public static final int SORT_ORDER_NONE = -1;
    public static final int SORT_ORDER_BY_VALUE = 0;
    public static final int SORT_ORDER_BY_INDEX = 1;
    public static final int MAX_RECYCLED_SAMPLES = 5;

    public static final Comparator<Sample> INDEX_COMPARATOR =
            (a, b) -> a.index - b.index;
    public static final Comparator<Sample> VALUE_COMPARATOR =
            (a, b) -> Float.compare(a.value, b.value);

    /**
     * Tracks the current list order so repeated adds or queries skip re-sorting.
     */
    public int sortOrder;
    public int nextIndex;
    public int recycledCount;
    public int totalWeight;

    /**
     * Create a weighted percentile tracker with fixed weight window size.
     *
     * @param maxWeight The sum of samples, whose weights will be tracked.
     */
    public WeightedPercentileTracker(int maxWeight) {
        this.maxWeight = maxWeight;
        recycledSamples = new Sample[MAX_RECYCLED_SAMPLES];
        samples = new ArrayList<>();
        sortOrder = SORT_ORDER_NONE;
    }

    /**
     * Adds a sample with given weight and value, potentially evicting older samples if total weight
     * is out of {@code [0, maxWeight]} bounds.
     */
    public void addSample(int weight, float value) {
        // Eviction takes index 0 as the oldest, so insertion order must be restored first.
        sortByIndex();
        Sample newSample = recycledCount > 0 ? recycledSamples[--recycledCount] : new Sample();
        newSample.index = nextIndex++;
        newSample.weight = weight;
        newSample.value = value;
        samples.add(newSample);
        totalWeight += weight;
        // Example: maxWeight 10 with weights 4 and 5, add 3: total 12, excess 2 is under 4, so the
        // oldest shrinks to 2 and total becomes 10.
        while (totalWeight > maxWeight) {
            int excessWeight = totalWeight - maxWeight;
            Sample oldestSample = samples.get(0);
            if (oldestSample.weight <= excessWeight) {
                totalWeight -= oldestSample.weight;
                samples.remove(0);
                if (recycledCount < MAX_RECYCLED_SAMPLES) {
                    recycledSamples[recycledCount++] = oldestSample;
                }
            } else {
                oldestSample.weight -= excessWeight;
                totalWeight -= excessWeight;
            }
        }
    }

    /**
     * Returns the value of a percentile (should be between {@code 0} and {@code 1}) from the
     * tracked samples, {@link Float#NaN} if there are none.
     *
     * @param percentile The requested percentile, should be between {@code 0} and {@code 1}.
     * @return The percentile from tracked samples, or {@link Float#NaN} if there are none.
     */
    public float getPercentile(float percentile) {
        sortByValue();
        // Example: value-sorted weights 2, 3, 5 with percentile 0.5 give desired 5, reached at the
        // second sample, whose value is returned.
        float desiredWeight = percentile * totalWeight;
        int accumulatedWeight = 0;
        for (int i = 0; i < samples.size(); i++) {
            Sample currentSample = samples.get(i);
            accumulatedWeight += currentSample.weight;
            if (accumulatedWeight >= desiredWeight) return currentSample.value;
        }
        // Clamp to maximum value.
        return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
    }

    /**
     * Removes all samples from the tracker.
     */
    public void reset() {
        // The recycled pool is kept, so its objects are reused after a reset.
        samples.clear();
        sortOrder = SORT_ORDER_NONE;
        nextIndex = 0;
        totalWeight = 0;
    }

    public final void sortByIndex() {
        if (sortOrder != SORT_ORDER_BY_INDEX) {
            Collections.sort(samples, INDEX_COMPARATOR);
            sortOrder = SORT_ORDER_BY_INDEX;
        }
    }

    public final void sortByValue() {
        if (sortOrder != SORT_ORDER_BY_VALUE) {
            Collections.sort(samples, VALUE_COMPARATOR);
            sortOrder = SORT_ORDER_BY_VALUE;
        }
    }

    public static class Sample {
        public int index;
        public int weight;
        public float value;

        public Sample() {}
    }
}
