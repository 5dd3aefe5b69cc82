/*
 * Holds a marker callout's style and content as raw strings: colors, font size, border radius,
 * width and color, padding, text, alignment and display, plus a flag for HTML content. Nothing is
 * parsed here. getBackgroundColor prefers bgColor over backgroundColor, so the two setters feed
 * one effective background value.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * The bean of MarkerCallOut
 */

public class MarkerCallOut {

    private String bgColor;

    private String backgroundColor;
    private String color;

    private String fontSize;

    private String borderRadius;

    private String borderWidth;

    private String borderColor;

    private String padding;

    private String content;

    /**
     * Alignment defaults to "left", while MarkerLabel defaults to "center".
     */
    private String textAlign = "left";

    private String display;

    /**
     * Content is not treated as HTML unless setConvertHtml(true) is called.
     */
    private boolean convertHtml = false;

    public boolean getConvertHtml() {
        return convertHtml;
    }

    public void setConvertHtml(boolean convertHtml) {
        this.convertHtml = convertHtml;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getBorderRadius() {
        return borderRadius;
    }

    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(String borderWidth) {
        this.borderWidth = borderWidth;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the raw field with no fallback, unlike getBackgroundColor.
     */
    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * bgColor wins whenever it is non-null, whatever order the setters ran in. For example, with
     * bgColor "#FF0000" and backgroundColor "#00FF00", this returns "#FF0000". Only a null bgColor
     * falls through to backgroundColor.
     */
    public String getBackgroundColor() {
        if (bgColor != null) {
            return bgColor;
        }
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
