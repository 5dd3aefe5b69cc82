/*
 * Mutable holder that pairs a colour string with a label and an index, all public fields with
 * plain accessors.
 */
package com.huawei.fastapp;

public class ColorInfo {
    /**
     * Defaults to white in hex form; label stays null until it is set.
     */
    public String colorValue = "#ffffff";
    public String label;
    /**
     * -1 until an index is set.
     */
    public int index = -1;

    public String getColorValue() {
        return colorValue;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
