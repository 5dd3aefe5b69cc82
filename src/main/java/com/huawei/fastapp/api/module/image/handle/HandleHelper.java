package com.huawei.fastapp.api.module.image.handle;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.image.edge.CropEdge;

/**
 * Moving position
 *
 */
class HandleHelper {
    private CropEdge horizontalEdge;
    private CropEdge verticalEdge;

    HandleHelper(CropEdge horizontal, CropEdge vertical) {
        horizontalEdge = horizontal;
        verticalEdge = vertical;
    }

    /**
     * Assign value to specified edge value
     *
     * @param x x
     * @param y y
     * @param imageRect the rect of image
     */
    void move(float x, float y, @NonNull RectF imageRect) {
        // A null edge leaves that axis unchanged. Each edge reads only its own coordinate, so the
        // two calls do not depend on each other.
        if (horizontalEdge != null) {
            horizontalEdge.move(x, y, imageRect);
        }

        if (verticalEdge != null) {
            verticalEdge.move(x, y, imageRect);
        }
    }
}
