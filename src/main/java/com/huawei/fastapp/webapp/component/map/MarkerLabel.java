/*
 * Holds a marker label's style and content as raw strings: anchor offsets, colors, border radius,
 * width and color, text, font size, padding and alignment. Nothing is parsed or checked here.
 * getBackgroundColor prefers bgColor over backgroundColor, so either setter can supply the
 * effective background.
 */
package com.huawei.fastapp.webapp.component.map;

/**
 * The bean of MarkerLabel
 */
public class MarkerLabel {

    /**
     * The anchor offsets are kept as text and left for the reader to parse.
     */
    private String anchorX;

    private String backgroundColor;

    private String bgColor;

    private String borderColor;

    private String borderRadius;

    private String borderWidth;

    private String color;

    private String content;

    private String fontSize;

    private String padding;

    /**
     * Alignment defaults to "center", while MarkerCallOut defaults to "left".
     */
    private String textAlign = "center";

    private String anchorY;

    public String getAnchorX() {
        return anchorX;
    }

    public void setAnchorX(String anchorX) {
        this.anchorX = anchorX;
    }

    public String getAnchorY() {
        return anchorY;
    }

    public void setAnchorY(String anchorY) {
        this.anchorY = anchorY;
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
     * A non-null bgColor always wins. For example, if only backgroundColor "#000000" is set, this
     * returns "#000000", but once bgColor is set that value is returned instead.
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
