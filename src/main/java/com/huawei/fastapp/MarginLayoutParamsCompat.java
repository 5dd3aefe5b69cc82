package com.huawei.fastapp;

import android.view.ViewGroup;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 *  Margin Compat Layout Params.
 */
public final class MarginLayoutParamsCompat {

    /**
     * Margin layout size compatibility.
     */
    @RequiresApi(17)
    public static class MarginLayoutParamsApi17 {
        @DoNotInline
        public static int getMarginEnd(ViewGroup.MarginLayoutParams lp) {
            return lp.getMarginEnd();
        }

        @DoNotInline
        public static int getMarginStart(ViewGroup.MarginLayoutParams lp) {
            return lp.getMarginStart();
        }

        @DoNotInline
        public static boolean isMarginRelative(ViewGroup.MarginLayoutParams lp) {
            return lp.isMarginRelative();
        }

        @DoNotInline
        public static void setLayoutDirection(ViewGroup.MarginLayoutParams lp, int layoutDirection) {
            lp.setLayoutDirection(layoutDirection);
        }

        @DoNotInline
        public static void setMarginEnd(ViewGroup.MarginLayoutParams lp, int marginEnd) {
            lp.setMarginEnd(marginEnd);
        }

        @DoNotInline
        public static void setMarginStart(ViewGroup.MarginLayoutParams lp, int marginStart) {
            lp.setMarginStart(marginStart);
        }

        @DoNotInline
        public static int getLayoutDirection(ViewGroup.MarginLayoutParams lp) {
            return lp.getLayoutDirection();
        }

        @DoNotInline
        public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams lp,
            int layoutDirection) {
            lp.resolveLayoutDirection(layoutDirection);
        }
    }

    /**
     * Returns the end margin in pixels.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to read the end margin from
     * @return the layout params instance's marginEnd
     */
    public static int getMarginEnd(@NonNull ViewGroup.MarginLayoutParams lp) {
        // The result is in pixels, as stored on the params.
        return MarginLayoutParamsApi17.getMarginEnd(lp);
    }

    /**
     * Returns the start margin in pixels.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to read the start margin from
     * @return the layout params instance's marginStart
     */
    public static int getMarginStart(@NonNull ViewGroup.MarginLayoutParams lp) {
        return MarginLayoutParamsApi17.getMarginStart(lp);
    }

    /**
     * Returns true if either marginStart or marginEnd has been set. marginStart or marginEnd is set
     * by {@link #setMarginStart(ViewGroup.MarginLayoutParams, int)} or
     * {@link #setMarginEnd(ViewGroup.MarginLayoutParams, int)}.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to check
     * @return true if either marginStart or marginEnd has been set
     */
    public static boolean isMarginRelative(@NonNull ViewGroup.MarginLayoutParams lp) {
        // True only after a start or end margin has been set; plain left and right margins do not
        // count.
        return MarginLayoutParamsApi17.isMarginRelative(lp);
    }

    /**
     * Sets the layout direction.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to write the layout direction to
     * @param layoutDirection One of View#LAYOUT_DIRECTION_LTR or
     * View#LAYOUT_DIRECTION_RTL
     */
    public static void setLayoutDirection(@NonNull ViewGroup.MarginLayoutParams lp,
        int layoutDirection) {
        // Only LTR or RTL is expected here; the value is passed on unchecked.
        MarginLayoutParamsApi17.setLayoutDirection(lp, layoutDirection);
    }

    /**
     * Sets the end margins size in pixels.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to write the end margin to
     * @param marginEnd the end margin size in pixels
     */
    public static void setMarginEnd(@NonNull ViewGroup.MarginLayoutParams lp, int marginEnd) {
        MarginLayoutParamsApi17.setMarginEnd(lp, marginEnd);
    }

    /**
     * Sets the start margin in pixels.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to write the start margin to
     * @param marginStart the start margin size in pixels
     */
    public static void setMarginStart(@NonNull ViewGroup.MarginLayoutParams lp, int marginStart) {
        MarginLayoutParamsApi17.setMarginStart(lp, marginStart);
    }

    /**
     * Returns the layout direction. Can be either View.LAYOUT_DIRECTION_LTR or
     * View.LAYOUT_DIRECTION_RTL.
     *
     * @param lp the ViewGroup.MarginLayoutParams instance to obtain the layout direction from
     * @return the layout direction. Can be either View#LAYOUT_DIRECTION_LTR
     * or View#LAYOUT_DIRECTION_RTL
     */
    public static int getLayoutDirection(@NonNull ViewGroup.MarginLayoutParams lp) {
        // Any value other than 0 or 1 is reported as 0, so a stored 2 reads back as LTR.
        int layoutDirection = MarginLayoutParamsApi17.getLayoutDirection(lp);
        // anything other than LTR (0) or RTL (1) is reported as LTR
        return layoutDirection != 0 && layoutDirection != 1 ? 0 : layoutDirection;
    }

    /**
     * Resolves the start and end margins against the given layout direction.
     *
     * @param lp the margin layout params instance on which to resolve the direction
     * @param layoutDirection the direction to resolve the start and end margins against
     */
    public static void resolveLayoutDirection(@NonNull ViewGroup.MarginLayoutParams lp,
        int layoutDirection) {
        // Start and end are mapped to left and right for the given direction on lp.
        MarginLayoutParamsApi17.resolveLayoutDirection(lp, layoutDirection);
    }
}
