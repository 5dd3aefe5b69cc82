package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Size;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

/**
 * Provides the size of the largest display, capped at {@link #MAX_SIZE}.
 */

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public class DisplaySizeHelper {
    /**
     * static value of max size of a screen.
     */
    public static final Size MAX_SIZE = new Size(1920, 1080);
    /**
     * instance lock for displaysize helper instance.
     */
    public static final Object LOCK = new Object();
    public final PreviewSizeResolver sizeAdjuster = new PreviewSizeResolver();
    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * object.
     */
    public static volatile DisplaySizeHelper instance;
    @NonNull
    public final DisplayManager displayManager;
    public volatile Size cachedSize = null;

    /**
     * parameter construction {@link DisplaySizeHelper}.
     *
     * @param context context
     */
    public DisplaySizeHelper(@NonNull Context context) {
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * get the instance of {@link DisplaySizeHelper}.
     *
     * @param context context
     * @return the singleton display size helper.
     */
    @NonNull
    public static DisplaySizeHelper getInstance(@NonNull Context context) {
        // Only the context of the first call is used; contexts passed later are ignored.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new DisplaySizeHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Resets the singleton instance.
     */
    @VisibleForTesting
    public static void resetInstance() {
        DisplaySizeHelper.instance = null;
    }


    /**
     * Normalizes to landscape (longer side first), caps by area, then passes the result to
     * sizeAdjuster.
     */
    public final Size computeScreenSize() {
        Point point = new Point();
        getLargestDisplay().getRealSize(point);
        Size size;
        if (point.x > point.y) {
            size = new Size(point.x, point.y);
        } else {
            size = new Size(point.y, point.x);
        }
        // Only the area is compared. 2400x1080 (2,592,000) exceeds 1920x1080 (2,073,600) and
        // becomes MAX_SIZE, while 2000x1000 (2,000,000) stays uncapped although it is wider than
        // 1920.
        if (size.getWidth() * size.getHeight() > MAX_SIZE.getWidth() * MAX_SIZE.getHeight()) {
            size = MAX_SIZE;
        }
        return sizeAdjuster.resolvePreviewSize(size);
    }

    /**
     * Returns the largest [Display] from the display manager.
     *
     * @return the largest [Display].
     * @throws IllegalArgumentException if no expected display can be found from the
     *                                  display manager.
     */
    @NonNull
    public Display getLargestDisplay() {
        Display[] displays = displayManager.getDisplays();
        // A single display is returned even if it is turned off.
        if (displays.length == 1) {
            return displays[0];
        }
        Display largestDisplay = null;
        int largestSize = -1;
        for (Display display : displays) {
            // Skip displays that are turned off.
            if (display.getState() == Display.STATE_OFF) {
                continue;
            }
            Point point = new Point();
            display.getRealSize(point);
            // Strict greater-than: on equal areas the first display found is kept.
            if (point.x * point.y > largestSize) {
                largestDisplay = display;
                largestSize = point.x * point.y;
            }
        }

        // Reached when there are no displays or all of them are off.
        if (largestDisplay == null) {
            throw new IllegalArgumentException("No display can be found from the input display manager!");
        }

        return largestDisplay;
    }

    /**
     * Returns the cached main display size to prevent request display resolution every time.
     *
     * @return main display size with respecting [MAX_SIZE]
     */
    @NonNull
    public Size getScreenSize() {
        // Not synchronized: concurrent first calls may each compute, and the last write wins.
        if (cachedSize != null) {
            return cachedSize;
        }
        cachedSize = computeScreenSize();
        return cachedSize;
    }

    /**
     * Updates the cached main display size.
     */
    public void refreshScreenSize() {
        // Always recomputes and replaces the cache, even if the size is unchanged.
        cachedSize = computeScreenSize();
    }
}
