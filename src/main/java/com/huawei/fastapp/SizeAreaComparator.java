/*
 * Orders sizes by pixel area, ascending by default or descending when the flag is set.
 */
package com.huawei.fastapp;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.Comparator;

/**
 * Compares two Size objects based on their area.
 */
@RequiresApi(21)
public final class SizeAreaComparator implements Comparator<Size> {
    public boolean descending;

    public SizeAreaComparator() {
        this(false);
    }

    public SizeAreaComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(@NonNull Size s1, @NonNull Size s2) {
        // The casts to long keep large width times height products from overflowing int. Signum
        // limits the result to -1, 0 or 1, so negating it is safe. For example, 1920x1080 against
        // 1280x720 gives 1, or -1 when descending.
        int diff = Long.signum((long) s1.getWidth() * s1.getHeight() - (long) s2.getWidth() * s2.getHeight());
        return descending
                ? diff * -1
                : diff;
    }
}
