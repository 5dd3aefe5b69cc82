/*
 * Holds salient-object rectangles and masks as flat float arrays, plus an object count. The arrays
 * are copied both when set and when read, so callers never share them with this object.
 */
package com.huawei.hiai.vision.visionkit.image.detector;

import com.google.gson.annotations.SerializedName;

public class SaliencyResult {

    @SerializedName("objectRects")
    private float[] mObjectRects = new float[0];

    @SerializedName("objectMasks")
    private float[] mObjectMasks = new float[0];

    /**
     * Starts at 1 and has no setter, so only deserialization changes it. It is never checked
     * against the lengths of the arrays.
     */
    @SerializedName("objectNum")
    private int mObjectNum = 1;

    public float[] getObjectMasks() {
        return this.mObjectMasks.clone();
    }

    public int getObjectNum() {
        return this.mObjectNum;
    }

    public float[] getObjectRects() {
        return this.mObjectRects.clone();
    }

    /**
     * A null argument is stored as an empty array, so the getters do not return null after a
     * setter call.
     */
    public void setObjectMasks(float[] objectMasks) {
        if (objectMasks != null) {
            this.mObjectMasks = (float[]) objectMasks.clone();
        } else {
            this.mObjectMasks = new float[0];
        }
    }

    public void setObjectRects(float[] objectRects) {
        if (objectRects != null) {
            this.mObjectRects = (float[]) objectRects.clone();
        } else {
            this.mObjectRects = new float[0];
        }
    }
}
