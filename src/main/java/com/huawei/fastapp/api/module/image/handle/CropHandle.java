package com.huawei.fastapp.api.module.image.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.edge.CropEdge;

/**
 * Crop handles
 *
 */
public enum CropHandle {
    /**
     * Top left corner
     */
    TOP_LEFT(new HandleHelper(CropEdge.TOP, CropEdge.LEFT)),
    /**
     * Upper right corner
     */
    TOP_RIGHT(new HandleHelper(CropEdge.TOP, CropEdge.RIGHT)),
    /**
     * Lower left corner
     */
    BOTTOM_LEFT(new HandleHelper(CropEdge.BOTTOM, CropEdge.LEFT)),
    /**
     * Bottom right corner
     */
    BOTTOM_RIGHT(new HandleHelper(CropEdge.BOTTOM, CropEdge.RIGHT)),
    /**
     * Left edge, top edge, right edge, bottom edge
     */
    LEFT(new HandleHelper(null, CropEdge.LEFT)), TOP(new HandleHelper(CropEdge.TOP, null)),
    /**
     * HandleHelper takes (horizontal, vertical). TOP and BOTTOM are horizontal lines and LEFT and
     * RIGHT are vertical, so side handles pass null for the axis they leave alone.
     */
    RIGHT(new HandleHelper(null, CropEdge.RIGHT)), BOTTOM(new HandleHelper(CropEdge.BOTTOM, null)),
    /**
     * Crop area
     */
    CENTER(new CropWindowMoveHelper());

    /**
     * CENTER uses a helper that moves the whole box instead of single edges.
     */
    private HandleHelper helper;

    CropHandle(HandleHelper helper) {
        this.helper = helper;
    }

    /**
     * Move the crop area by this handle
     *
     * @param x x
     * @param y y
     * @param imageRect image rect
     */
    public void move(float x, float y, @NonNull RectF imageRect) {
        helper.move(x, y, imageRect);
    }
}
