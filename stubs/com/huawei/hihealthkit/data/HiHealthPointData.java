// Stand-in for the HiHealth kit's point sample: one value and its unit.
package com.huawei.hihealthkit.data;

public class HiHealthPointData extends HiHealthData {
    private int value;

    private int pointUnit;

    public void setValue(int value) {
        this.value = value;
    }

    public void setPointUnit(int pointUnit) {
        this.pointUnit = pointUnit;
    }
}
