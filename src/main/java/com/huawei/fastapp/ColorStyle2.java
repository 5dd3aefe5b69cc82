/*
 * Holds a title, a background colour string (initially white, "#ffffff") and an int style
 * (initially -1), each with a plain getter and setter.
 */
package com.huawei.fastapp;

/**
 * ColorStyle
 *
 */
public class ColorStyle2 {
    /**
     * backgroundColor
     */
    public String backgroundColor = "#ffffff";

    /**
     * title
     */
    public String title;

    /**
     * style
     */
    public int style = -1;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public int getStyle() {
        return style;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Any int is accepted; nothing here checks the range.
     */
    public void setStyle(int style) {
        this.style = style;
    }

}
