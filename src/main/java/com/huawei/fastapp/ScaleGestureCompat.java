package com.huawei.fastapp;

import android.view.ScaleGestureDetector;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Helpers for the quick scale setting of {@link ScaleGestureDetector}.
 */
public final class ScaleGestureCompat {
    /**
     * Api19 for {@link ScaleGestureCompat}.
     */
    @RequiresApi(19)
    public static class Api19Impl {
        @DoNotInline
        public static boolean isQuickScaleEnabled(ScaleGestureDetector scaleGestureDetector) {
            return scaleGestureDetector.isQuickScaleEnabled();
        }

        @DoNotInline
        public static void setQuickScaleEnabled(
            ScaleGestureDetector scaleGestureDetector, boolean isQuickScaleEnabled) {
            scaleGestureDetector.setQuickScaleEnabled(isQuickScaleEnabled);
        }
    }


    /**
     * Determine whether quick scale gestures are enabled.
     * Quick scale allows the user to perform a scale gesture using only one touch rather
     * than two.
     *
     * @param scaleGestureDetector The detector.
     * @return {@code true}. or {@code false}
     */
    public static boolean isQuickScaleEnabled(@NonNull ScaleGestureDetector scaleGestureDetector) {
        // There is no SDK check here; every call goes straight to the API 19 method.
        return Api19Impl.isQuickScaleEnabled(scaleGestureDetector);
    }

    /**
     * Determine whether quick scale gestures are enabled.
     * <p>Retained for backwards compatibility. Please use {@link #isQuickScaleEnabled(ScaleGestureDetector)}.
     *
     * @param object a {@link ScaleGestureDetector}
     * @return {@code true} if quick scale is enabled, {@code false} otherwise
     */
    @Deprecated
    public static boolean isQuickScaleEnabledLegacy(Object object) {
        // A non-detector argument throws ClassCastException. Null passes the cast and fails inside
        // the detector call.
        return isQuickScaleEnabled((ScaleGestureDetector) object);
    }

    /**
     * Sets quick scale gesture support. Quick scale allows the user to perform
     * a scale gesture using only one touch rather than two.
     *
     * @param scaleGestureDetector      The detector.
     * @param quickScaleEnabled quick scale is enabled.
     */
    public static void setQuickScaleEnabled(
        @NonNull ScaleGestureDetector scaleGestureDetector, boolean quickScaleEnabled) {
        Api19Impl.setQuickScaleEnabled(scaleGestureDetector, quickScaleEnabled);
    }

    /**
     * Sets quick scale gesture support.
     * <p>Please use {@link #setQuickScaleEnabled(ScaleGestureDetector, boolean)}.
     *
     * @param object a {@link ScaleGestureDetector}
     * @param enabled is enabled.
     */
    @Deprecated
    public static void setQuickScaleEnabledLegacy(Object object, boolean enabled) {
        // Same cast rules as isQuickScaleEnabledLegacy.
        setQuickScaleEnabled((ScaleGestureDetector) object, enabled);

    }
}
