package com.huawei.ascf.common.utils.resources.model;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * nameValue: one name-value record of a resources.index file (V1 layout), or a replacement built from
 * the JSON models (name, and either value or values).
 */
@Getter
@Setter
public class NameValue {
    /** position of the record in the file */
    private int offset;

    /** size of the record after its 4-byte size field */
    private int totalSize;

    /** ResType code */
    private int type;

    private int resId;

    /** bytes the value takes (string plus terminator, or the array items) */
    private int valueLength;

    private String value;

    /** bytes the name takes (with terminator) */
    private int nameLength;

    private String name;

    /** array items (for array/plural types); empty for plain values */
    private List<ArrValue> values = new ArrayList<>();

    public List<ArrValue> getArrValues() {
        return values;
    }

    public void setArrValues(List<ArrValue> arrValues) {
        this.values = arrValues;
    }
}
