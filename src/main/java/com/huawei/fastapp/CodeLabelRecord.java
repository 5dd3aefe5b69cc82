/*
 * Holds a numeric code, a text label and a timestamp in public fields with plain accessors; toPair
 * builds a LabelKey from the code and label only.
 */
package com.huawei.fastapp;

public class CodeLabelRecord {
    public int code;
    public String label;
    /**
     * Boxed, so it is null until setTime is called.
     */
    public Long time;

    public Long getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    public LabelKey toPair() {
        return new LabelKey(this.code, this.label);
    }

    public int getCode() {
        return code;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
