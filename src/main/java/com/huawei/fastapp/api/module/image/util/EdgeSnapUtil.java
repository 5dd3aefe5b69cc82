/*
 * Decides which part of a crop rectangle a touch point grabs, and how far that point sits from the
 * grabbed part. findNearestEdge checks the four corners first, then bands along the four edges,
 * then the interior. computeEdgeOffset then records the gap between the touch and that part's
 * reference point. The caller stores that gap and adds it to later touch positions, so the dragged
 * edge does not jump to the finger. Neither method keeps state; the only output besides the return
 * value is the PointF passed in.
 */
package com.huawei.fastapp.api.module.image.util;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.handle.CropHandle;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * EdgeSnapUtil
 *
 */
public class EdgeSnapUtil {
    private static final String TAG = "CatchEdgeUtil";

    /**
     * findNearestEdge
     *
     * @param x         x
     * @param y         y
     * @param left      left
     * @param upper     upper
     * @param right     right
     * @param lower     lower
     * @param threshold threshold
     * @return CropHandle
     */
    public static CropHandle findNearestEdge(float x, float y, float left, float upper, float right, float lower,
        float threshold) {
        float distance;
        CropHandle cropHandle = null;
        // Corners are compared by straight-line distance. Because the test is strict <, a tie goes
        // to the corner checked first, in the order top-left, top-right, bottom-left,
        // bottom-right.
        float min = Float.POSITIVE_INFINITY;
        float topLeft = pointDistance(x, y, left, upper);
        if (topLeft < min) {
            cropHandle = CropHandle.TOP_LEFT;
            min = topLeft;
        }
        float topRight = pointDistance(x, y, right, upper);
        if (topRight < min) {
            cropHandle = CropHandle.TOP_RIGHT;
            min = topRight;
        }
        float bottomLeft = pointDistance(x, y, left, lower);
        if (bottomLeft < min) {
            cropHandle = CropHandle.BOTTOM_LEFT;
            min = bottomLeft;
        }
        float bottomRight = pointDistance(x, y, right, lower);
        if (bottomRight < min) {
            distance = bottomRight;
            cropHandle = CropHandle.BOTTOM_RIGHT;
            min = distance;
        }
        // The nearest corner is returned only if it lies within threshold. For rect (0,0,100,100),
        // threshold 24 and touch (10,10), the top-left distance is about 14.1, so TOP_LEFT is
        // returned.
        if (min <= threshold) {
            return cropHandle;
        }
        // Edge bands are tested only after no corner matched, in the order top, bottom, left,
        // right. For touch (50,10) with the same rect, every corner is about 51 away, but 0<50<100
        // and |10-0|=10≤24, so TOP is returned.
        if (isInsideHorizontalEdge(x, y, left, right, upper, threshold)) {
            return CropHandle.TOP;
        }
        if (isInsideHorizontalEdge(x, y, left, right, lower, threshold)) {
            return CropHandle.BOTTOM;
        }
        if (isInsideVerticalEdge(x, y, left, upper, lower, threshold)) {
            return CropHandle.LEFT;
        }
        if (isInsideVerticalEdge(x, y, right, upper, lower, threshold)) {
            return CropHandle.RIGHT;
        }
        FastAppLog.debug(TAG, "Other cases.");
        // A touch on no corner or edge band but within the rectangle, borders included, grabs the
        // whole rectangle; a touch outside everything returns null.
        if (isInsideRect(x, y, left, upper, right, lower)) {
            return CropHandle.CENTER;
        }
        return null;
    }

    /**
     * computeEdgeOffset
     *
     * @param touchedEdge  touchedEdge
     * @param touchX       touchX
     * @param touchY       touchY
     * @param left         left
     * @param top          top
     * @param right        right
     * @param bottom       bottom
     * @param touchOffsets touchOffsets
     */
    public static void computeEdgeOffset(@NonNull CropHandle touchedEdge, float touchX, float touchY, float left,
        float top, float right, float bottom, @NonNull PointF touchOffsets) {
        // The offset is the handle's reference coordinate minus the touch coordinate; an axis a
        // side handle cannot move stays 0. With left=100 and touchX=110, offsetX is -10, so a
        // later touch at 150 maps to 140 and the edge keeps its distance from the finger.
        float offsetY;
        float offsetX;
        switch (touchedEdge) {
            case TOP_LEFT:
                offsetX = left - touchX;
                offsetY = top - touchY;
                break;
            case TOP_RIGHT:
                offsetX = right - touchX;
                offsetY = top - touchY;
                break;
            case BOTTOM_LEFT:
                offsetX = left - touchX;
                offsetY = bottom - touchY;
                break;
            case BOTTOM_RIGHT:
                offsetX = right - touchX;
                offsetY = bottom - touchY;
                break;
            case LEFT:
                offsetX = left - touchX;
                offsetY = 0.0f;
                break;
            case RIGHT:
                offsetX = right - touchX;
                offsetY = 0.0f;
                break;
            case TOP:
                offsetY = top - touchY;
                offsetX = 0.0f;
                break;
            case BOTTOM:
                offsetY = bottom - touchY;
                offsetX = 0.0f;
                break;
            case CENTER:
                // CENTER measures to the rectangle's midpoint, so a drag moves the box without
                // snapping its centre to the finger.
                offsetX = ((right + left) / 2.0f) - touchX;
                offsetY = ((top + bottom) / 2.0f) - touchY;
                break;
            // Any other handle value yields a zero offset rather than leaving the output unset.
            default:
                offsetX = 0.0f;
                offsetY = 0.0f;
                break;
        }
        // The result is written into the caller's PointF in place; nothing is returned.
        touchOffsets.x = offsetX;
        touchOffsets.y = offsetY;
    }

    private static boolean isInsideHorizontalEdge(float x, float y, float left, float right, float edgeY,
        float threshold) {
        // x must lie strictly between left and right, so points exactly at corner x values are not
        // counted as edge hits. The vertical distance allowed is inclusive of threshold.
        return x > left && x < right && Math.abs(y - edgeY) <= threshold;
    }

    private static boolean isInsideVerticalEdge(float x, float y, float edgeX, float top, float bottom, float threshold) {
        // Mirror of the horizontal check: inclusive distance from edgeX, strictly between top and
        // bottom.
        return Math.abs(x - edgeX) <= threshold && y > top && y < bottom;
    }

    private static float pointDistance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        // Squaring and square root are done in double, then narrowed back to float.
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    private static boolean isInsideRect(float x, float y, float left, float top, float right, float bottom) {
        // Borders count as inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }
}
