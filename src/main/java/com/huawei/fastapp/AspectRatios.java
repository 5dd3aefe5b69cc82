package com.huawei.fastapp;

import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.Comparator;

/**
 * A collection of utility methods for determining properties related to aspect ratio.
 *
 * supported ratios
 * {@link #RATIO_4_3}
 * {@link #RATIO_16_9}
 */
@RequiresApi(21)
public final class AspectRatios {

    /**
     * Alignment tolerance in pixels.
     */
    public static final int ALIGNMENT = 16;

    /**
     * ratio 4:3
     */
    public static final Rational RATIO_4_3 = new Rational(4, 3);
    /**
     * ratio 3:4
     */
    public static final Rational RATIO_3_4 = new Rational(3, 4);

    /**
     * ratio 16:9
     */
    public static final Rational RATIO_16_9 = new Rational(16, 9);
    /**
     * ratio 9:16
     */
    public static final Rational RATIO_9_16 = new Rational(9, 16);

    /**
     * Checks if the aspect ratio is supported.
     *
     * @param size size
     * @param targetRatio target ratio
     * @return whether the size matches the target ratio
     */
    public static boolean isAspectRatioSupported(@NonNull Size size, @Nullable Rational targetRatio) {
        if (targetRatio == null) {
            return false;
        }
        // Rational reduces to lowest terms, so 1920x1080 equals 16:9 exactly.
        if (targetRatio.equals(new Rational(size.getWidth(), size.getHeight()))) {
            // The target aspect ratio matches the current Size.
            return true;
        }
        // Inexact ratios are accepted only for sizes at least as large in area as SIZE_VGA.
        if (SizeConstants2.area(size) >= SizeConstants2.area(SizeConstants2.SIZE_VGA)) {
            return isWithinAlignedRatio(size, targetRatio);
        }
        return false;
    }

    /**
     * Determine if given resolution matches the target ratio with the alignment.
     *
     * @param resolution resolution
     * @param targetRatio target ratio
     *
     * @return whether the resolution matches the ratio within the alignment
     */
    public static boolean isWithinAlignedRatio(@NonNull Size resolution, @NonNull Rational targetRatio) {
        int width = resolution.getWidth();
        int height = resolution.getHeight();
        Rational targetRatioReverse =
                new Rational(targetRatio.getDenominator(), targetRatio.getNumerator());

        // Example: 1920x1088 with 16:9 has both sides aligned, so 1072 * 16 / 9 = 1905.8, which
        // lies inside (1904, 1936) and matches.
        if (width % ALIGNMENT == 0 && height % ALIGNMENT == 0) {
            // Check both the regular and the reverse (swapped width and height) ratio.
            return isWithinTolerance(Math.max(0, height - ALIGNMENT), width, targetRatio)
                    || isWithinTolerance(Math.max(0, width - ALIGNMENT), height, targetRatioReverse);
        } else if (width % ALIGNMENT == 0) {
            // Example: 1920x1080 with 16:9 gives 1080 * 16 / 9 = 1920, inside (1904, 1936).
            return isWithinTolerance(height, width, targetRatio);
        } else if (height % ALIGNMENT == 0) {
            return isWithinTolerance(width, height, targetRatioReverse);
        }

        // Neither side is aligned.
        return false;
    }

    // Checks if the value is within +/- ALIGNMENT of the target value.
    public static boolean isWithinTolerance(int value, int target, Rational targetRatio) {
        // Callers pass the aligned side as target.
        Preconditions3.checkArgument(target % ALIGNMENT == 0);
        double requiredValue =
                (double) (value * targetRatio.getNumerator()) / targetRatio.getDenominator();
        // Both bounds are exclusive, and the lower bound never drops below 0.
        return requiredValue > Math.max(0, target - ALIGNMENT) && requiredValue < target + ALIGNMENT;
    }

    @RequiresApi(21)
    public static final class AspectRatioComparator implements Comparator<Rational> {
        public Rational target;

        public AspectRatioComparator(@NonNull Rational target) {
            this.target = target;
        }

        /**
         * Orders ratios by their distance to the target ratio.
         * @param r1 r1
         * @param r2 r2
         *
         * @return result
         */
        @Override
        public int compare(Rational r1, Rational r2) {
            if (r1.equals(r2)) {
                return 0;
            }
            float delta1 = Math.abs(r1.floatValue() - target.floatValue());
            float delta2 = Math.abs(r2.floatValue() - target.floatValue());
            // Returns -1, 0 or 1; ratios equally far from the target on opposite sides compare as
            // 0.
            return (int) Math.signum(delta1 - delta2);
        }
    }
}
