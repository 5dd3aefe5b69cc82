/*
 * Turns a touch point on the display into normalized camera coordinates, taking into account how
 * the sensor is rotated relative to the display and whether the lens faces the front. convertPoint
 * asks getLensFacing whether the camera is front-facing and passes that to getRelativeRotation. It
 * then swaps, flips and divides the coordinates by the stored width and height. Neither the point
 * nor the fields change between calls.
 */
package com.huawei.fastapp;

import android.graphics.PointF;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;

/**
 *
 * Compatible with the difference of screen rotation
 */

@RequiresApi(21)
public final class DisplayPointMapper extends MeteringPointFactory {

    public final float mWidth;
    public final float mHeight;

    @NonNull
    public final Display mDisplay;

    @NonNull
    public final CameraInfo mCameraInfo;


    public DisplayPointMapper(@NonNull Display display, @NonNull CameraInfo cameraInfo, float width, float height) {
        mWidth = width;
        mHeight = height;
        mDisplay = display;
        mCameraInfo = cameraInfo;
    }

    /**
     *
     * Maps a display point to normalized coordinates, compensating for the sensor rotation
     * and for mirroring of the front camera.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    public PointF convertPoint(float x, float y) {
        float newX, newY, width, height;
        newX = x;
        newY = y;
        width = mWidth;
        height = mHeight;
        // Facing is only known for a CameraInfoExt. A null result counts as a back camera, so no
        // mirroring is applied.
        final Integer facing = getLensFacing();
        final boolean isFront = facing != null && facing == CameraSelector.LENS_FACING_FRONT;
        int rotNum = getRelativeRotation(isFront);
        // At rotation 0 or 180 the axes and the bounds are swapped here. The final division swaps
        // them back, so at 0 the point (270, 480) on a 1080x1920 view becomes (0.25, 0.25).
        if (rotNum != 90 && rotNum != 270) {
            float temp = x;
            newX = y;
            newY = temp;

            float buffs = height;
            height = width;
            width = buffs;
        }
        switch (rotNum) {
            // At rotation 90 with the same view, (270, 480) becomes (480/1920, (1080-270)/1080) =
            // (0.25, 0.75).
            case 90:
                newX = width - newX;
                break;
            case 180:
                newY = height - newY;
                newX = width - newX;
                break;
            case 270:
                newY = height - newY;
                break;
        }

        // This mirrors the front camera after the rotation step. At rotation 0 the x result
        // becomes (width - x) / width.
        if (isFront) {
            newY = height - newY;
        }

        float pointX = newY / height;
        float pointY = newX / width;
        return new PointF(pointX, pointY);
    }

    @Nullable
    public final Integer getLensFacing() {
        CameraInfo info = mCameraInfo;
        if (info instanceof CameraInfoExt) {
            return ((CameraInfoExt) info).getLensFacingCompat();
        } else {
            return null;
        }
    }

    /**
     * Front sensors turn the other way, so 90 becomes 270 and 0 stays 0. Any exception, such as
     * from getRotation, leaves the result at 0.
     */
    public final int getRelativeRotation(boolean isFront) {
        int relativeRotation = 0;
        try {
            int displayRotation = mDisplay.getRotation();
            relativeRotation = mCameraInfo.getSensorRotationDegrees(displayRotation);
            if (isFront) {
                relativeRotation = (360 - relativeRotation) % 360;
            }
        } catch (Exception e) {
            // fall back to no rotation
        }
        return relativeRotation;
    }

}
