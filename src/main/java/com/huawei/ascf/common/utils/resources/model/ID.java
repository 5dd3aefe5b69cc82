package com.huawei.ascf.common.utils.resources.model;

/**
 * One entry of a first-layout IDSS block: a resource id and the offset of its name/value record.
 */
public class ID {
    private int resId;

    private int offset;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
