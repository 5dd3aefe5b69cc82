/*
 * Plain holder for one data entry: an index, flags, an offset, a count and a list of ResVal items.
 */
package com.huawei.ascf.common.utils.resources.modelv2.data;

import java.util.List;

public class DataValue {
    /**
     * Boxed so it stays null when never set, unlike the int fields, which default to 0; count is
     * not tied to the size of resVals here.
     */
    private Integer index;
    private int flags;
    private int offset;
    private int count;
    private List<ResVal> resVals;

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getIndex() {
        return index;
    }

    public int getFlags() {
        return flags;
    }

    public List<ResVal> getResVals() {
        return resVals;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setResVals(List<ResVal> resVals) {
        this.resVals = resVals;
    }
}
