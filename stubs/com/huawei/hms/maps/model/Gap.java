// Stand-in for the map kit's line pattern gap.
package com.huawei.hms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
    }
}
