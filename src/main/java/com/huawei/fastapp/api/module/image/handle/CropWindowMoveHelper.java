/*
 * Drags the whole crop box so that its center lands on the touch point while keeping its width and
 * height, then slides it back inside the image rect. The class is built with no edges and
 * overrides move, so the base per-edge logic is bypassed and the shared CropEdge values are
 * shifted directly. Each axis is corrected on one side only, first against the left or top bound
 * and then against the right or bottom bound.
 */
package com.huawei.fastapp.api.module.image.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.edge.CropEdge;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * 移动裁剪区域
 *
 */
class CropWindowMoveHelper extends HandleHelper {
    private static final String TAG = "CropWindowMoveHelper";

    CropWindowMoveHelper() {
        super(null, null);
    }

    @Override
    void move(float x, float y, @NonNull RectF imageRect) {
        // The edges are read before any offset, so the center is computed from the box as it was
        // before this move.
        float left = CropEdge.LEFT.getValue();
        float top = CropEdge.TOP.getValue();
        float right = CropEdge.RIGHT.getValue();
        float bottom = CropEdge.BOTTOM.getValue();

        // 获取中心的位移
        float offsetX = x - (left + right) / 2;
        // For example, a box spanning 100..300 has its center at 200, so a touch at x=250 gives
        // offsetX=50 and the box becomes 150..350.
        float offsetY = y - (top + bottom) / 2;

        CropEdge.LEFT.offsetValue(offsetX);
        CropEdge.TOP.offsetValue(offsetY);
        CropEdge.RIGHT.offsetValue(offsetX);
        CropEdge.BOTTOM.offsetValue(offsetY);

        // The box is snapped to the image's left edge and the right edge is shifted by the same
        // delta so the width is kept; for example, with image left 0 and left at -20, delta=20
        // moves 180 to 200.
        if (CropEdge.LEFT.isOutside(imageRect)) {
            float oldLeft = CropEdge.LEFT.getValue();
            CropEdge.LEFT.setValue(imageRect.left);
            float newLeft = CropEdge.LEFT.getValue();
            float deltaLeft = newLeft - oldLeft;
            CropEdge.RIGHT.offsetValue(deltaLeft);
        } else if (CropEdge.RIGHT.isOutside(imageRect)) {
            float oldRight = CropEdge.RIGHT.getValue();
            CropEdge.RIGHT.setValue(imageRect.right);
            float newRight = CropEdge.RIGHT.getValue();
            float deltaRight = newRight - oldRight;
            CropEdge.LEFT.offsetValue(deltaRight);
        } else {
            // This branch is reached when neither horizontal edge is outside, and it only logs.
            FastAppLog.debug(TAG, "Other cases.");
        }

        // This is the same correction on the vertical axis, applied independently of the
        // horizontal one.
        if (CropEdge.TOP.isOutside(imageRect)) {
            float oldTop = CropEdge.TOP.getValue();
            CropEdge.TOP.setValue(imageRect.top);
            float newTop = CropEdge.TOP.getValue();
            float deltaTop = newTop - oldTop;
            CropEdge.BOTTOM.offsetValue(deltaTop);
        } else if (CropEdge.BOTTOM.isOutside(imageRect)) {
            float oldBottom = CropEdge.BOTTOM.getValue();
            CropEdge.BOTTOM.setValue(imageRect.bottom);
            float newBottom = CropEdge.BOTTOM.getValue();
            float deltaBottom = newBottom - oldBottom;
            CropEdge.TOP.offsetValue(deltaBottom);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }
}
