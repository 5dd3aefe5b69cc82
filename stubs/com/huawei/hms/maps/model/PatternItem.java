// Stand-in for the map kit's line pattern piece: a dash or a gap of a length in pixels.
package com.huawei.hms.maps.model;

public class PatternItem {
    public final float length;

    protected PatternItem(float length) {
        this.length = length;
    }
}
