/*
 * Builds a ColorFilter that tints with one color under a given blend mode, using
 * BlendModeColorFilter on API 29 and up and PorterDuffColorFilter below. It returns null when the
 * mode has no counterpart on the running platform.
 */
package com.huawei.fastapp;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ColorFilterFactory {

    @Nullable
    public static ColorFilter createColorFilter(
            int color, @NonNull BlendModeType mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Object blendMode = BlendModeMapper.Api29Mapper.toBlendMode(mode);

            return (blendMode != null) ? BlendModeFilterApi29.createBlendColorFilter(color, blendMode)
                    : null;
        } else {
            // Below API 29 the same mode maps to a PorterDuff.Mode, and a null mapping again gives
            // null.
            PorterDuff.Mode mode1 = BlendModeMapper.toPorterDuffMode(mode);

            return (mode1 != null) ? new PorterDuffColorFilter(color, mode1)
                    : null;
        }
    }

    @RequiresApi(api = 29)
    public static class BlendModeFilterApi29 {
        /**
         * DoNotInline keeps this call inside the nested API 29 class, so BlendMode and
         * BlendModeColorFilter are only reached on devices that have them; mode must be a
         * BlendMode or the cast throws ClassCastException.
         */
        @DoNotInline
        public static ColorFilter createBlendColorFilter(
                int color, Object mode) {
            return new BlendModeColorFilter(
                    color,
                    (BlendMode) mode);
        }
    }
}
