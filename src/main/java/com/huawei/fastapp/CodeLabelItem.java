/*
 * Plain holder for a short code and a text label, exposed through the CodeLabelProvider getters
 * and setters with no validation.
 */
package com.huawei.fastapp;

/**
 * 带有编码和标签的条目
 *
 */
public class CodeLabelItem extends BaseItem implements CodeLabelProvider {
    public String label;

    public short code;

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public short getCode() {
        return code;
    }

    @Override
    public void setCode(short code) {
        this.code = code;
    }
}
