/*
 * Mutable holder of a label and a short code, exposed through the NamedCodeHolder getters and
 * setters without any checks.
 */
package com.huawei.fastapp;

/**
 * 带label, code的常量id
 */
public class LabeledCodeEntry extends BaseRecord implements NamedCodeHolder {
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
    public void setCode(short newId) {
        code = newId;
    }
}
