package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

/**
 * One detected object: its box and its type id.
 */
public class VisionObject {
    private final Rect mObjectRect;

    private final int mType;

    public VisionObject(Rect objectRect, int type) {
        mObjectRect = objectRect;
        mType = type;
    }

    public Rect getObjectRect() {
        return mObjectRect;
    }

    public int getType() {
        return mType;
    }
}
