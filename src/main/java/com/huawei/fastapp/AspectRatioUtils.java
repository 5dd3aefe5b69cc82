/*
 * Decides whether a camera output size matches a target aspect ratio, allowing for sides rounded
 * to multiples of 16, and orders ratios by closeness to a target. isAspectRatioMatch accepts an
 * exact ratio at once and, for sizes of at least VGA area, falls back to isAlignedAspectRatio.
 * That method picks the side assumed to be aligned and asks isWithinAlignedRange whether the other
 * side, scaled by the ratio, lands within 16 of it. AspectRatioComparator sorts ratios by absolute
 * float distance from its target.
 */
package com.huawei.fastapp;

import android.util.Rational;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.internal.utils.SizeUtil;
import androidx.core.util.Preconditions;

import java.util.Comparator;

/**
 * 目标宽高跟比值的公共工具类
 */
@RequiresApi(21)
public final class AspectRatioUtils {
    public static final int ALIGNMENT = 16;

    public static final Rational RATIO_4_3 = new Rational(4, 3);

    public static final Rational RATIO_3_4 = new Rational(3, 4);

    public static final Rational RATIO_16_9 = new Rational(16, 9);

    public static final Rational RATIO_9_16 = new Rational(9, 16);

    /**
     * 目标分辨率的宽高与指定的比值全相等或者
     * 分辨率的面积不小于默认尺寸且在16对齐误差内符合指定比值
     */
    public static boolean isAspectRatioMatch(@NonNull Size source, @Nullable Rational aspectRatio) {
        if (aspectRatio == null) {
            return false;

        } else {
            // Rational reduces to lowest terms, so 1920x1080 becomes 16/9 and equals RATIO_16_9
            // exactly.
            Rational exactRatio = new Rational(source.getWidth(), source.getHeight());
            if (aspectRatio.equals(exactRatio)) {
                return true;
            } else if (SizeUtil.getArea(source) >= SizeUtil.getArea(SizeUtil.RESOLUTION_VGA)) {
                return isAlignedAspectRatio(source, aspectRatio);
            } else {
                return false;
            }
        }
    }

    public static boolean isAlignedAspectRatio(@NonNull Size size, @NonNull Rational targetRatio) {
        int width = size.getWidth();
        int height = size.getHeight();
        // The inverse ratio is used when height is the aligned side and width is scaled instead.
        Rational inverseRational = new Rational(targetRatio.getDenominator(),
                targetRatio.getNumerator());
        // With both sides aligned either may be the rounded one. Example: 1920x1088 against 16/9
        // tests 1072*16/9 = 1905.8, which lies inside (1904, 1936), so it matches.
        if (width % 16 == 0 && height % 16 == 0) {
            return isWithinAlignedRange(Math.max(0, height - 16), width, targetRatio)
                    || isWithinAlignedRange(Math.max(0, width - 16), height, inverseRational);
        } else if (width % 16 == 0) {
            return isWithinAlignedRange(height, width, targetRatio);
        } else {
            // If neither side is a multiple of 16 the result is false.
            return height % 16 == 0 && isWithinAlignedRange(width, height, inverseRational);
        }
    }

    public static boolean isWithinAlignedRange(int textureDimen, int alignedDimen,
                                                Rational ratio) {
        // Callers must pass a multiple of 16 here, or checkArgument throws
        // IllegalArgumentException.
        Preconditions.checkArgument(alignedDimen % 16 == 0);
        double expectedDimen =
                (double)(textureDimen * ratio.getNumerator()) / ratio.getDenominator();
        // Both bounds are exclusive: 1080 scaled by 16/9 gives 1920.0, which passes for
        // alignedDimen 1920 since 1904 < 1920 < 1936.
        return expectedDimen > Math.max(0, alignedDimen - 16)
                && expectedDimen < alignedDimen + 16;
    }

    @RequiresApi(21)
    public static final class AspectRatioComparator implements Comparator<Rational> {
        public Rational mTargetRatio;

        public AspectRatioComparator(@NonNull Rational targetRatio) {
            mTargetRatio = targetRatio;
        }

        @Override
        public int compare(Rational aRatio, Rational bRatio) {
            if (aRatio.equals(bRatio)) {
                return 0;
            } else {
                float aError = Math.abs(aRatio.floatValue() - mTargetRatio.floatValue());
                float bError = Math.abs(bRatio.floatValue() - mTargetRatio.floatValue());
                // Smaller distance sorts first; signum maps the float difference to -1, 0 or 1,
                // and distinct ratios at the same distance compare as 0.
                return (int)Math.signum(aError - bError);
            }
        }
    }
}
