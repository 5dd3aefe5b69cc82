/*
 * Builds a color histogram from an array of color values. initialize sorts the input in place,
 * counts the distinct values, allocates colors and counts of that size, and then fills them run by
 * run, so colors[i] holds the i-th smallest distinct value and counts[i] how often it occurs. The
 * getters and setters work on copies made with clone.
 */
package com.huawei.fastapp;

import java.util.Arrays;

/**
 * <p>此类为颜色直方图</p>
 */
public class ColorHistogram extends BaseHistogram {

    public static final String TAG = "ColorHistogram";
    public int[] colors;
    public int[] counts;
    public int distinctCount;


    /**
     * Counts runs of equal values, so the input must be sorted; [1,1,3,5,5] gives 3, and arrays
     * shorter than 2 return their own length.
     */
    public static int countDistinct(int[] sortedData) {
        if (sortedData.length < 2) {
            return sortedData.length;
        }
        int count = 1, pivot = sortedData[0];
        for (int i = 1; i < sortedData.length; i++) {
            // new item-pair
            if (sortedData[i] != pivot) {
                pivot = sortedData[i];
                count++;
            }
        }
        return count;
    }

    /**
     * The caller's array is sorted in place through initialize.
     */
    public ColorHistogram(final int[] sortedData) {
        initialize(sortedData);
    }

    /**
     * Fills colors and counts by runs: [1,1,3,5,5] yields colors [1,3,5] and counts [2,1,2]. If
     * the arrays are missing or too small it logs an error and stops, keeping the entries filled
     * so far.
     */
    public final void accumulate(int[] sortedData) {
        if (sortedData.length == 0) {
            return;
        }
        int currentColorIndex = 0;
        int pivot = sortedData[0];
        if (colors == null || colors.length < 1 || counts == null || counts.length < 1) {
            Logger6.e(TAG, "index out of boundary, mColors:" + (colors == null ? "null" : colors.length)
                    + ", mColorCounts:" + (counts == null ? "null" : counts.length));
            return;
        }
        colors[currentColorIndex] = pivot;
        counts[currentColorIndex] = 1;
        if (sortedData.length == 1) {
            return;
        }
        for (int i = 1; i < sortedData.length; i++) {
            if (sortedData[i] != pivot) {
                pivot = sortedData[i];
                currentColorIndex++;
                if (currentColorIndex >= colors.length || currentColorIndex >= counts.length) {
                    Logger6.e(TAG, "currentColorIndex is out of boundary, currentColorIndex: " + currentColorIndex);
                    return;
                }
                colors[currentColorIndex] = pivot;
                counts[currentColorIndex] = 1;
            } else {
                counts[currentColorIndex]++;
            }
        }
    }

    public int[] getCounts() {
        return cloneCounts();
    }

    public int[] getColors() {
        return cloneColors();
    }

    public int getColorCount() {
        return getDistinctCount();
    }

    public int[] cloneCounts() {
        return counts.clone();
    }

    public int[] cloneColors() {
        return colors.clone();
    }

    public int getDistinctCount() {
        return distinctCount;
    }

    /**
     * Order matters: the data must be sorted before counting, and the arrays sized before
     * accumulate writes into them.
     */
    public final void initialize(int[] sortedData) {
        Arrays.sort(sortedData);
        setDistinctCount(countDistinct(sortedData));
        setColors(new int[getDistinctCount()]);
        setCounts(new int[getDistinctCount()]);
        accumulate(sortedData);
    }

    public void setCounts(final int[] counts) {
        this.counts = counts.clone();
    }

    public void setColors(final int[] colors) {
        this.colors = colors.clone();
    }

    public void setDistinctCount(final int distinctCount) {
        this.distinctCount = distinctCount;
    }

    public abstract static class Marker {}
}
