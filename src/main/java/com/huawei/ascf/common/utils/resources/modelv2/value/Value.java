/*
 * Plain holder for one value: an optional tag, flags, a text and a list of ArrValue items.
 */
package com.huawei.ascf.common.utils.resources.modelv2.value;

import com.huawei.ascf.common.utils.resources.model.ArrValue;

import java.util.List;

public class Value {
    /**
     * Boxed so an unset tag reads as null; nothing here stops text and arrValues from both being
     * set or both left null.
     */
    private Integer tag;
    private int flags;
    private String text;
    private List<ArrValue> arrValues;

    public Integer getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public int getFlags() {
        return flags;
    }

    public List<ArrValue> getArrValues() {
        return arrValues;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setArrValues(List<ArrValue> arrValues) {
        this.arrValues = arrValues;
    }
}
