package com.huawei.fastapp;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.handle.CropHandle;

/**
 * Just help to do some common stuff.
 *
 */
public class CatchEdgeUtil {

    public static final String TAG = "CatchEdgeUtil";

    /**
     * Computes the distance of two points.
     *
     * @param x1 X coordinate of the first point.
     * @param y1 Y coordinate of the first point.
     * @param x2 X coordinate of the second point.
     * @param y2 Y coordinate of the second point.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float offsetX = x2 - x1;
        float offsetY = y2 - y1;
        return (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
    }

    /**
     * Computes the offset from the touch point to the edge, corner or center given by the
     * handle position and writes it to {@code outPoint}.
     */
    public static void computeResizeDelta(@NonNull CropHandle handlePosition, float x, float y, float left, float top, float right, float bottom, @NonNull PointF outPoint) {
        float deltaX = 0f;
        float deltaY = 0f;

        switch (handlePosition) {
            case LEFT:
                deltaX = left - x;
                break;
            case TOP:
                deltaY = top - y;
                break;
            case RIGHT:
                deltaX = right - x;
                break;
            case BOTTOM:
                deltaY = bottom - y;
                break;
            case TOP_LEFT:
                deltaX = left - x;
                deltaY = top - y;
                break;
            case TOP_RIGHT:
                deltaX = right - x;
                deltaY = top - y;
                break;
            case BOTTOM_LEFT:
                deltaX = left - x;
                deltaY = bottom - y;
                break;
            case BOTTOM_RIGHT:
                deltaX = right - x;
                deltaY = bottom - y;
                break;
            case CENTER:
                float centerX = (left + right) / 2f;
                float centerY = (top + bottom) / 2f;
                deltaX = centerX - x;
                deltaY = centerY - y;
                break;

            default:
        }

        outPoint.x = deltaX;
        outPoint.y = deltaY;
    }

    /**
     * Returns the nearest corner within the touch margin, else the edge near the touch point,
     * else the center if the point lies inside the rectangle, else null.
     */
    public static CropHandle findClosestHandle(float x, float y, float left, float top,
                                                            float right, float bottom, float touchMargin) {
        // Corners win first when the nearest one is within touchMargin, inclusive. Ties keep the
        // earlier corner because the comparison is strict, in the order TL, TR, BL, BR.
        float minDistance = Float.POSITIVE_INFINITY;

        float distance = distance(x, y, left, top);
        CropHandle closestHandle = null;
        if(distance < minDistance) {
            minDistance = distance;
            closestHandle = CropHandle.TOP_LEFT;
        }
        distance = distance(x, y, right, top);
        if(distance < minDistance) {
            minDistance = distance;
            closestHandle = CropHandle.TOP_RIGHT;
        }
        distance = distance(x, y, left, bottom);
        if(distance < minDistance) {
            minDistance = distance;
            closestHandle = CropHandle.BOTTOM_LEFT;
        }
        distance = distance(x, y, right, bottom);
        if(distance < minDistance) {
            minDistance = distance;
            closestHandle = CropHandle.BOTTOM_RIGHT;
        }

        if(minDistance <= touchMargin) {
            return closestHandle;
        }

        // Top is tested before bottom, so when the rectangle is thinner than twice the margin, TOP
        // wins.
        if(isNearHorizontalEdge(x, y, left, right, top, touchMargin)) {
            closestHandle = CropHandle.TOP;
        }
        else if(isNearHorizontalEdge(x, y, left, right, bottom, touchMargin)) {
            closestHandle = CropHandle.BOTTOM;
        }
        else if(isNearVerticalEdge(x, y, left, top, bottom, touchMargin)) {
            closestHandle = CropHandle.LEFT;
        }
        else if(isNearVerticalEdge(x, y, right, top, bottom, touchMargin)) {
            closestHandle = CropHandle.RIGHT;
        }
        else if(isInsideRect(x, y, left, top, right, bottom)) {
            closestHandle = CropHandle.CENTER;
        }
        else {
            // A point outside the rectangle and all margins gives null, which callers must handle.
            closestHandle = null;
        }

        return closestHandle;

    }

    public static boolean isNearHorizontalEdge(float x, float y, float left, float right, float horizontalEdge, float touchMargin) {
        // The strict x bounds exclude the corner columns, which the corner test covers.
        return (x > left && x < right) && Math.abs(y - horizontalEdge) <= touchMargin;
    }

    public static boolean isNearVerticalEdge(float x, float y, float vertical, float top, float bottom, float touchMargin) {
        return Math.abs(x - vertical) <= touchMargin && (y > top && y < bottom);
    }

    public static boolean isInsideRect(float x, float y, float left, float top, float right,
                                        float bottom) {
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }
}
