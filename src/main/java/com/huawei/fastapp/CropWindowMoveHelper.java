package com.huawei.fastapp;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Helper class to move edges with a specified initial touch point
 * and block the edges if they exceed the target area
 */
public class CropWindowMoveHelper extends CropWindowMover {
    public static final String TAG = "CropWindowMoveHelper";

    /**
     * Construct a {@link CropWindowMoveHelper} for the crop window
     */
    public CropWindowMoveHelper() {
        // Both base constructor arguments are null. Moving works only through the shared CropEdge
        // positions.
        super(null, null);
    }

    /**
     * Move edges with touch point offset to the initial touch point and block if necessary
     */
    @Override
    public void moveWithinBounds(float touchX, float touchY, @NonNull RectF targetArea) {
        float l = CropEdge.LEFT.getPosition();
        float t = CropEdge.TOP.getPosition();
        float r = CropEdge.RIGHT.getPosition();
        float b = CropEdge.BOTTOM.getPosition();
        // dx and dy move the window centre onto the touch point. Example: left 0, right 100, touch
        // 70 gives dx 20, so the edges become 20..120.
        float dx = touchX - (l + r) / 2;
        float dy = touchY - (t + b) / 2;
        CropEdge.LEFT.shiftPosition(dx);
        CropEdge.TOP.shiftPosition(dy);
        CropEdge.RIGHT.shiftPosition(dx);
        CropEdge.BOTTOM.shiftPosition(dy);
        // The clamped edge's offset is applied to the opposite edge, keeping width unchanged.
        // Example: target right 100 with edges 20..120 gives 0..100. Left wins if both sides are
        // out of bounds.
        if (CropEdge.LEFT.isOutOfBounds(targetArea)) {
            float temp = CropEdge.LEFT.getPosition();
            CropEdge.LEFT.setPositionValue(targetArea.left);
            CropEdge.RIGHT.shiftPosition(CropEdge.LEFT.getPosition() - temp);
        } else if (CropEdge.RIGHT.isOutOfBounds(targetArea)) {
            float temp = CropEdge.RIGHT.getPosition();
            CropEdge.RIGHT.setPositionValue(targetArea.right);
            CropEdge.LEFT.shiftPosition(CropEdge.RIGHT.getPosition() - temp);
        }
        // Same rule vertically, with top taking priority over bottom.
        if (CropEdge.TOP.isOutOfBounds(targetArea)) {
            float temp = CropEdge.TOP.getPosition();
            CropEdge.TOP.setPositionValue(targetArea.top);
            CropEdge.BOTTOM.shiftPosition(CropEdge.TOP.getPosition() - temp);
        } else if (CropEdge.BOTTOM.isOutOfBounds(targetArea)) {
            float temp = CropEdge.BOTTOM.getPosition();
            CropEdge.BOTTOM.setPositionValue(targetArea.bottom);
            CropEdge.TOP.shiftPosition(CropEdge.BOTTOM.getPosition() - temp);
        }
    }

}
