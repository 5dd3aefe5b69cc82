// Stand-in for the vision kit's array input: one list of values handed to a detector.
package com.huawei.hiai.vision.common;

import java.util.List;

public class VisionData<T> {
    private final List<T> array;

    public VisionData(List<T> array) {
        this.array = array;
    }

    public List<T> getArray() {
        return array;
    }
}
