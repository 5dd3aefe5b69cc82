/*
 * Collects detected vision objects, keeping only those that carry an object rectangle, and hands
 * them back as a list.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import java.util.ArrayList;
import java.util.List;

public class MultiobjectDetectResult {

    private List<VisionObject> mVisionObjects = new ArrayList<>();

    /**
     * An object whose getObjectRect is null is dropped without notice, and a null visionObject
     * throws NullPointerException.
     */
    public void addVisionObject(VisionObject visionObject) {
        if (visionObject.getObjectRect() != null) {
            mVisionObjects.add(visionObject);
        }
    }

    public void addVisionObjects(List<VisionObject> list) {
        for (VisionObject visionObject : list) {
            addVisionObject(visionObject);
        }
    }

    /**
     * Returns a new empty list when nothing was added; otherwise it returns the internal list
     * itself, so changes made to it reach this result.
     */
    public List<VisionObject> getVisionObjects() {
        if (this.mVisionObjects == null || this.mVisionObjects.isEmpty()) {
            return new ArrayList();
        }
        return this.mVisionObjects;
    }
}
