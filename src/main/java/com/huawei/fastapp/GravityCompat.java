package com.huawei.fastapp;

import android.graphics.Rect;
import android.view.Gravity;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * Thin wrappers over android.view.Gravity. Every method calls Api17Impl with no SDK check, so
 * callers must run on API 17 or higher. Bit values: START = 0x00800000 | LEFT(0x03) = 0x00800003,
 * END = 0x00800000 | RIGHT(0x05) = 0x00800005, so RELATIVE_HORIZONTAL_GRAVITY_MASK = 0x00800007.
 */
public final class GravityCompat {
    /**
     * Raw bit controlling whether the layout direction is relative or not (START/END instead of
     * absolute LEFT/RIGHT).
     */
    public static final int RELATIVE_LAYOUT_DIRECTION = 0x00800000;

    /**
     * Push object to x-axis position at the start of its container, not changing its size.
     */
    public static final int START = RELATIVE_LAYOUT_DIRECTION | Gravity.LEFT;

    /**
     * Push object to x-axis position at the end of its container, not changing its size.
     */
    public static final int END = RELATIVE_LAYOUT_DIRECTION | Gravity.RIGHT;

    /**
     * Binary mask for the horizontal gravity and script specific direction bit.
     */
    public static final int RELATIVE_HORIZONTAL_GRAVITY_MASK = START | END;

    /**
     * Apply the specified gravity to an object of the specified width and height. The object is
     * placed to fit within outer, respecting the specified xAdj and yAdj adjustment amounts.
     *
     * @param gravity the desired placement of the object, as defined by the {@link Gravity} class.
     * @param w the horizontal size of the object.
     * @param h the vertical size of the object.
     * @param container the outer bounds of the container to place the object within.
     * @param xAdj offset to apply to the X axis. If gravity is LEFT this pushes it to the right; if
     *     gravity is RIGHT it pushes it to the left; if gravity is CENTER_HORIZONTAL this moves it
     *     horizontally.
     * @param yAdj offset to apply to the Y axis. If gravity is TOP this pushes it down; if gravity
     *     is BOTTOM it pushes it up; if gravity is CENTER_VERTICAL this moves it vertically.
     * @param outRect Receives the computed frame of the object in its container.
     * @param layoutDirection {@link android.view.View#LAYOUT_DIRECTION_LTR} or {@link
     *     android.view.View#LAYOUT_DIRECTION_RTL}
     * @see Gravity#apply(int, int, int, Rect, int, int, Rect)
     */
    public static void applyGravity(
            int gravity,
            int w,
            int h,
            @NonNull Rect container,
            int xAdj,
            int yAdj,
            @NonNull Rect outRect,
            int layoutDirection) {
        // layoutDirection decides where START and END land. Under RTL, START places the object at
        // the right edge. The result is written into outRect, and container is only read.
        Api17Impl.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDirection);
    }

    /**
     * Apply the specified gravity to an object of the specified width and height. The object is
     * placed in the container, respecting left-to-right/start-to-end conventions.
     *
     * @param gravity the desired placement of the object, as defined by the {@link Gravity} class.
     * @param w the horizontal size of the object.
     * @param h the vertical size of the object.
     * @param container the outer bounds of the container to place the object within.
     * @param outRect Receives the computed frame of the object in its container.
     * @param layoutDirection {@link android.view.View#LAYOUT_DIRECTION_LTR} or {@link
     *     android.view.View#LAYOUT_DIRECTION_RTL}
     * @see Gravity#apply(int, int, int, Rect, Rect)
     */
    public static void applyGravityWithRect(
            int gravity, int w, int h, @NonNull Rect container, @NonNull Rect outRect, int layoutDirection) {
        // Same as applyGravity with zero x and y adjustment.
        Api17Impl.apply(gravity, w, h, container, outRect, layoutDirection);
    }

    /**
     * Apply additional gravity behavior based on the overall "display" that an object exists in. This
     * can be used after {@link Gravity#apply} to place all of your various objects in the correct
     * location within a full-screen or other larger display region. Typically you will use {@link
     * Gravity#apply} to place it relative to the display frame (this includes the current doc rect
     * of the display).
     *
     * @param gravity The desired placement relative to the display, as defined by the {@link Gravity}
     *     class.
     * @param display The bounds of the display within which gravity is being applied.
     * @param inoutObj Supplies the current bounds of the object being placed, as returned by {@link
     *     Gravity#apply}; returns with the bounds modified as appropriate for the gravity.
     * @param layoutDirection {@link android.view.View#LAYOUT_DIRECTION_LTR} or {@link
     *     android.view.View#LAYOUT_DIRECTION_RTL}
     * @see Gravity#applyDisplay(int, Rect, Rect)
     */
    public static void applyGravityToDisplay(
            int gravity, @NonNull Rect display, @NonNull Rect inoutObj, int layoutDirection) {
        // inoutObj is both input and output and is changed in place.
        Api17Impl.applyDisplay(gravity, display, inoutObj, layoutDirection);
    }

    /**
     * See {@link android.view.Gravity}.
     */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        // Turns relative bits into absolute ones. For example, START (0x00800003) with RTL becomes
        // RIGHT (0x05), and the relative bit is cleared.
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }


    /**
     * The platform calls are kept in a class marked API 17. DoNotInline keeps them out of callers
     * that might be loaded on older levels.
     */
    @RequiresApi(17)
    public static class Api17Impl {

        @DoNotInline
        public static void apply(
                int gravity,
                int w,
                int h,
                Rect container,
                int xAdj,
                int yAdj,
                Rect outRect,
                int layoutDirection) {
            Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDirection);
        }

        @DoNotInline
        public static void apply(int gravity, int w, int h, Rect container, Rect outRect,
                          int layoutDirection) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
        }

        @DoNotInline
        public static void applyDisplay(int gravity, Rect display, Rect inoutObj, int layoutDirection) {
            Gravity.applyDisplay(gravity, display, inoutObj, layoutDirection);
        }

    }
}
