/*
 * Holds the style settings for an app download button as a mutable bean. It stores layout values
 * (position, width limits, padding, text size, corner radius, font, height type) and one group of
 * colour and stroke values for each of three button states: normal, processing and installing. The
 * constructor fills in defaults, callers override single values through setters, and getters
 * return the stored values unchanged. No setter checks ranges or formats, so readers receive
 * exactly what was set, including null strings.
 */
package com.huawei.quickgame.quickmodule.api.bean;

/**
 * 应用下载按钮的样式数据结构
 *
 */
public class AppDownloadButtonStyleBean {
    /**
     * Public marker value -1. The constructor gives minWidth, maxWidth, horizontalPadding and
     * verticalPadding this same value, while width starts at -2, which differs from it.
     */
    public static final int DEFAULT = -1;

    private int left;
    private int top;
    private int width;
    private int minWidth;
    private int maxWidth;
    /**
     * The constructor does not set this, so a new instance reports false from isFixedWidth until
     * setFixedWidth is called.
     */
    private boolean fixedWidth;
    private int textSize;
    private int horizontalPadding;
    private int verticalPadding;
    private int cornerRadius;
    /**
     * The constructor leaves font and heightType null, so readers must handle null until the
     * matching setter runs.
     */
    private String font;

    // 正常按钮底色
    private String normalTextColor;
    private String normalBackground;
    private int normalStroke;
    private String normalStrokeCorlor;
    /**
     * Only the normal state has a pressed colour; the processing and installing groups have none.
     */
    private String pressedColor;

    // 下载中按钮底色
    private String processingTextColor;
    /**
     * Besides its own background and stroke colour, the processing state has this extra colour,
     * which starts equal to processingStrokeCorlor.
     */
    private String processingColor;
    private String processingBackground;
    private int processingStroke;
    private String processingStrokeCorlor;

    // 安装中按钮底色
    private String installingTextColor;
    private String installingBackground;
    private int installingStroke;
    private String installingStrokeCorlor;

    private String heightType;

    /**
     * Only explicit defaults are set here; fixedWidth, font and heightType keep the Java defaults
     * of false and null.
     */
    public AppDownloadButtonStyleBean() {
        left = 0;
        top = 0;
        // Width starts at -2, unlike the -1 used for the width limits and paddings.
        width = -2;
        minWidth = -1;
        maxWidth = -1;
        // Text size starts at 12 and corner radius at 18; units are not defined in this class.
        textSize = 12;
        horizontalPadding = -1;
        verticalPadding = -1;
        cornerRadius = 18;

        normalTextColor = "#005BBA";
        normalBackground = "#0D000000";
        pressedColor = "#1A000000";
        normalStroke = 0;
        normalStrokeCorlor = "#0D000000";

        processingTextColor = "#000000";
        processingBackground = "#00000000";
        processingColor = "#33007dff";
        // Processing is the only state whose stroke starts non-zero (1); normal and installing
        // both start at 0.
        processingStroke = 1;
        processingStrokeCorlor = "#33007dff";

        // The installing defaults repeat the normal ones for text colour, background, stroke and
        // stroke colour. Until these are changed, the two states differ only in that normal also
        // has a pressed colour.
        installingTextColor = "#005BBA";
        installingBackground = "#0D000000";
        installingStroke = 0;
        installingStrokeCorlor = "#0D000000";
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public String getFont() {
        return font;
    }

    public String getHeightType() {
        return heightType;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public String getInstallingBackground() {
        return installingBackground;
    }

    public int getInstallingStroke() {
        return installingStroke;
    }

    public String getInstallingStrokeCorlor() {
        return installingStrokeCorlor;
    }

    public String getInstallingTextColor() {
        return installingTextColor;
    }

    public int getLeft() {
        return left;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public String getNormalBackground() {
        return normalBackground;
    }

    public int getNormalStroke() {
        return normalStroke;
    }

    public String getNormalStrokeCorlor() {
        return normalStrokeCorlor;
    }

    public String getNormalTextColor() {
        return normalTextColor;
    }

    public String getPressedColor() {
        return pressedColor;
    }

    public String getProcessingBackground() {
        return processingBackground;
    }

    public String getProcessingColor() {
        return processingColor;
    }

    public int getProcessingStroke() {
        return processingStroke;
    }

    public String getProcessingStrokeCorlor() {
        return processingStrokeCorlor;
    }

    public String getProcessingTextColor() {
        return processingTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTop() {
        return top;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only reads the flag; nothing in this class links it to width, minWidth or maxWidth.
     */
    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setHeightType(String heightType) {
        this.heightType = heightType;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setInstallingBackground(String installingBackground) {
        this.installingBackground = installingBackground;
    }

    public void setInstallingStroke(int installingStroke) {
        this.installingStroke = installingStroke;
    }

    public void setInstallingStrokeCorlor(String installingStrokeCorlor) {
        this.installingStrokeCorlor = installingStrokeCorlor;
    }

    public void setInstallingTextColor(String installingTextColor) {
        this.installingTextColor = installingTextColor;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setNormalBackground(String normalBackground) {
        this.normalBackground = normalBackground;
    }

    public void setNormalStroke(int normalStroke) {
        this.normalStroke = normalStroke;
    }

    public void setNormalStrokeCorlor(String normalStrokeCorlor) {
        this.normalStrokeCorlor = normalStrokeCorlor;
    }

    public void setNormalTextColor(String normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setPressedColor(String pressedColor) {
        this.pressedColor = pressedColor;
    }

    public void setProcessingBackground(String processingBackground) {
        this.processingBackground = processingBackground;
    }

    public void setProcessingColor(String processingColor) {
        this.processingColor = processingColor;
    }

    public void setProcessingStroke(int processingStroke) {
        this.processingStroke = processingStroke;
    }

    public void setProcessingStrokeCorlor(String processingStrokeCorlor) {
        this.processingStrokeCorlor = processingStrokeCorlor;
    }

    public void setProcessingTextColor(String processingTextColor) {
        this.processingTextColor = processingTextColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    /**
     * Stores any int, including negative markers such as the -2 default, with no check against
     * minWidth or maxWidth.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
