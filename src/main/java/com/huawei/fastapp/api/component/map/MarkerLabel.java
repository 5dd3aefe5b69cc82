package com.huawei.fastapp.api.component.map;

/**
 * MarkerLabel
 */
public class MarkerLabel {

    /**
     * getAnchorX
     * @return String
     */
    public String getAnchorX() {
        return anchorX;
    }

    /**
     * getAnchorY
     * @return String
     */
    public String getAnchorY() {
        return anchorY;
    }

    /**
     * getBackgroundColor
     * @return String
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * getBorderRadius
     * @return String
     */
    public String getBorderRadius() {
        return borderRadius;
    }

    /**
     * getColor
     * @return String
     */
    public String getColor() {
        return color;
    }

    /**
     * getContent
     * @return String
     */
    public String getContent() {
        return content;
    }

    /**
     * getFontSize
     * @return String
     */
    public String getFontSize() {
        return fontSize;
    }

    /**
     * getPadding
     * @return String
     */
    public String getPadding() {
        return padding;
    }

    /**
     * getTextAlign
     * @return String
     */
    public String getTextAlign() {
        return textAlign;
    }

    /**
     * setAnchorX
     * @param anchorX anchorX
     */
    public void setAnchorX(String anchorX) {
        // Anchors are kept as strings. Converting them is left to the reader.
        this.anchorX = anchorX;
    }

    /**
     * setAnchorY
     * @param anchorY anchorY
     */
    public void setAnchorY(String anchorY) {
        this.anchorY = anchorY;
    }

    /**
     * setBackgroundColor
     * @param backgroundColor backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * setBorderRadius
     * @param borderRadius borderRadius
     */
    public void setBorderRadius(String borderRadius) {
        this.borderRadius = borderRadius;
    }

    /**
     * setColor
     * @param color color
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * setContent
     * @param content content
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * setFontSize
     * @param fontSize fontSize
     */
    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * setPadding
     * @param padding padding
     */
    public void setPadding(String padding) {
        this.padding = padding;
    }

    /**
     * setTextAlign
     * @param textAlign textAlign
     */
    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    /**
     * Raw style strings, stored unparsed. Every field except textAlign is null until set.
     */
    private String anchorX;
    private String anchorY;
    private String backgroundColor;
    private String borderRadius;
    private String color;
    private String content;
    private String fontSize;
    private String padding;
    /**
     * Default alignment. setTextAlign(null) replaces it with null.
     */
    private String textAlign = "center";
}
