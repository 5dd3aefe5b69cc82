package com.huawei.ascf.common.utils.resources.modelv2.data;

/**
 * One value of a resource for one qualifier list: the keys block offset and the value offset.
 */
public class ResVal {
    private int keysOffset;

    private int valueOffset;

    public int getKeysOffset() {
        return keysOffset;
    }

    public void setKeysOffset(int keysOffset) {
        this.keysOffset = keysOffset;
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public void setValueOffset(int valueOffset) {
        this.valueOffset = valueOffset;
    }
}
