// Stand-in for the map kit's line pattern dash.
package com.huawei.hms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
