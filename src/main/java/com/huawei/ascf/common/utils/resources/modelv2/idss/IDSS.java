/*
 * Holds the second layout's IDSS block: its flag bytes, block length, and the resource keys
 * grouped into IDSSType entries. typeCount and idCount are plain fields beside the list, and
 * setTypes leaves them unchanged.
 */
package com.huawei.ascf.common.utils.resources.modelv2.idss;

import java.util.List;

/**
 * Second-layout IDSS block: flag, length, and the resource names by type.
 */
public class IDSS {
    /**
     * Kept as raw bytes, not decoded to text.
     */
    private byte[] flag;

    private int length;

    private int typeCount;

    private int idCount;

    private List<IDSSType> types;

    public byte[] getFlag() {
        return flag;
    }

    public void setFlag(byte[] flag) {
        this.flag = flag;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTypeCount() {
        return typeCount;
    }

    public void setTypeCount(int typeCount) {
        this.typeCount = typeCount;
    }

    public int getIdCount() {
        return idCount;
    }

    public void setIdCount(int idCount) {
        this.idCount = idCount;
    }

    public List<IDSSType> getTypes() {
        return types;
    }

    public void setTypes(List<IDSSType> types) {
        this.types = types;
    }
}
