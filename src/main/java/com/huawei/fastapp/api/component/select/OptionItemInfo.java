package com.huawei.fastapp.api.component.select;

import android.graphics.Typeface;

/**
 * Option Item.
 */

public class OptionItemInfo {
    private String value;

    private String backgroundColor;

    private boolean selected;

    private String ref;

    /**
     * Defaults to false. Selector sets it true whenever it creates a record.
     */
    private boolean visible;

    private String color;

    /**
     * 0 until setSize is called.
     */
    private float size;

    private boolean disabled;

    private String fontFamily;

    private String fontStyle;

    private String fontWeight;

    private Typeface typeface;

    private String textDecoration;

    private String content;

    private String layoutDirection;

    /**
     * Return the background color of this option.
     *
     * @return String The background color.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Set the background color of this option.
     *
     * @param backgroundColor color
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Return the value of this option.
     *
     * @return String The value of this option.
     */
    public String getValue() {
        return value;
    }

    /**
     * Set the value of this option.
     *
     * @param value text
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * toString.
     *
     * @return String
     */
    @Override
    public String toString() {
        return value;
    }

    /**
     * View is selected.
     *
     * @return boolean True or False
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * View is selected.
     *
     * @param selected boolean
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Get View ref.
     *
     * @return String ref
     */
    public String getRef() {
        return ref;
    }

    /**
     * Set View ref.
     *
     * @param ref String value
     */
    public void setRef(String ref) {
        this.ref = ref;
    }

    /**
     * equals.
     *
     * @param obj Object
     * @return True or False
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes excludes subclasses, so the instanceof check below always passes.
        if (ref == null || obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof OptionItemInfo) {
            OptionItemInfo other = (OptionItemInfo) obj;
            return ref.equals(other.ref);
        } else {
            return false;
        }
    }

    /**
     * hashCode.
     *
     * @return hashCode.
     */
    @Override
    public int hashCode() {
        if (ref != null) {
            return ref.hashCode();
        }
        return 0;
    }

    /**
     * Get visible.
     *
     * @return True or False
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Set Visible.
     *
     * @param visible boolean
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Set Font Color.
     *
     * @param color text
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Set Font Size.
     *
     * @param size size
     */
    public void setSize(float size) {
        this.size = size;
    }

    /**
     * Get Font Color.
     *
     * @return color
     */
    public String getColor() {
        return color;
    }

    /**
     * Get Font Size.
     *
     * @return float Size
     */
    public float getSize() {
        return size;
    }

    /**
     * Set disabled.
     *
     * @param disabled disabled
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Set Font Weight.
     *
     * @param fontWeight fontWeight
     */
    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    /**
     * Set Font Family.
     *
     * @param fontFamily fontFamily
     */
    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Set text Decoration.
     *
     * @param decoration decoration
     */
    public void setTextDecoration(String decoration) {
        this.textDecoration = decoration;
    }

    /**
     * Set Font style.
     *
     * @param fontStyle fontStyle
     */
    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * Get disabled.
     *
     * @return disabled.
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Get fontWeight.
     *
     * @return fontWeight.
     */
    public String getFontWeight() {
        return fontWeight;
    }

    /**
     * Get fontFamily.
     *
     * @return fontFamily.
     */
    public String getFontFamily() {
        return fontFamily;
    }

    /**
     * Get fontStyle.
     *
     * @return fontStyle.
     */
    public String getFontStyle() {
        return fontStyle;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Get textDecoration.
     *
     * @return textDecoration.
     */
    public String getTextDecoration() {
        return textDecoration;
    }

    /**
     * Get content.
     *
     * @return content.
     */
    public String getContent() {
        return content;
    }

    /**
     * Set text.
     *
     * @param content text
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Get Layout Direction.
     *
     * @return Layout Direction.
     */
    public String getLayoutDirection() {
        return layoutDirection;
    }

    /**
     * Set Layout Direction.
     *
     * @param direction Direction
     */
    public void setLayoutDirection(String direction) {
        this.layoutDirection = direction;
    }

    /**
     * Get the layout direction is rtl.
     *
     * @return boolean True or False
     */
    public boolean isRtl() {
        return "rtl".equals(layoutDirection);
    }
}
