/*
 * Holds the parts of a resource index as separate fields: the raw and extra byte arrays, a total
 * and a header length, an IDSS object, lists of Keys and Value, and a Data section. It only stores
 * what a caller sets and returns it unchanged, with no check of either length against the arrays.
 */
package com.huawei.ascf.common.utils.resources.modelv2;

import com.huawei.ascf.common.utils.resources.modelv2.data.Data;
import com.huawei.ascf.common.utils.resources.modelv2.idss.IDSS;
import com.huawei.ascf.common.utils.resources.modelv2.keys.Keys;
import com.huawei.ascf.common.utils.resources.modelv2.value.Value;

import java.util.List;

public class ResourcesIndexModel {
    /**
     * Fields are package-private, so classes in this package can set them without the setters;
     * arrays and lists are kept by reference, so later changes made by the caller show through.
     */
    byte[] rawBytes;
    IDSS idss;
    int totalLength;
    List<Keys> keyList;
    int headerLength;
    byte[] extraBytes;
    List<Value> valueList;
    Data data;

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    public IDSS getIdss() {
        return idss;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public List<Keys> getKeyList() {
        return keyList;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public List<Value> getValueList() {
        return valueList;
    }

    public void setExtraBytes(byte[] extraBytes) {
        this.extraBytes = extraBytes;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public void setKeyList(List<Keys> keyList) {
        this.keyList = keyList;
    }

    public byte[] getExtraBytes() {
        return extraBytes;
    }

    public void setIdss(IDSS idss) {
        this.idss = idss;
    }

    public void setValueList(List<Value> valueList) {
        this.valueList = valueList;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
