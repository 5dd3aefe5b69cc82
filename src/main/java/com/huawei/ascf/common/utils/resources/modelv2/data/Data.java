/*
 * Plain holder for a byte payload, an offset and a length into it, and a list of DataValue
 * entries.
 */
package com.huawei.ascf.common.utils.resources.modelv2.data;

import java.util.List;

public class Data {
    private byte[] payload;
    /**
     * Neither offset nor length is checked against the payload here; both read 0 until set.
     */
    private int offset;
    private int length;
    private List<DataValue> valueList;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public int getOffset() {
        return offset;
    }

    public byte[] getPayload() {
        return payload;
    }

    public List<DataValue> getValueList() {
        return valueList;
    }

    public int getLength() {
        return length;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setValueList(List<DataValue> valueList) {
        this.valueList = valueList;
    }
}
