package com.huawei.hms.maps.adv.model;

/**
 * Text shown with a point annotation: content, font size, style, fill and stroke colours and the
 * stroke width. A plain value holder read by the renderer.
 */
public class Title {
    private String content;
    private int size;
    private int style;
    private int color;
    private int strokeColor;
    private int strokeWidth;

    public Title() {
    }

    public Title(String content) {
        this.content = content;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public int getStyle() { return style; }
    public void setStyle(int style) { this.style = style; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }
    public int getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(int strokeWidth) { this.strokeWidth = strokeWidth; }
}
