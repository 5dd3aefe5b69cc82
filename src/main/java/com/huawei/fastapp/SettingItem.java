/*
 * Holds a label and an int type on top of BaseTemplate, with plain getters and setters and no
 * checks.
 */
package com.huawei.fastapp;

public class SettingItem extends BaseTemplate {
    public int type;
    public String label;

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return this.type;
    }

    public void setLabel(String label2) {
        this.label = label2;
    }

    public void setType(int type2) {
        this.type = type2;
    }
}
