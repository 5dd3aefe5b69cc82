package com.huawei.ascf.api.prompt.dialog;

/**
 * dialog button bean
 */
public class ButtonBean {
    private String text;
    private String color;

    /**
     * Dialog button text and color
     *
     * @param text button text
     * @param color button color
     */
    public void setTextAndColor(String text, String color) {
        // Text and color are always set together. Either may be null, and DialogUtil leaves the
        // button's color unchanged when the color is empty.
        this.text = text;
        this.color = color;
    }

    /**
     * Get dialog button text
     *
     * @return button text
     */
    public String getText() {
        return text;
    }

    /**
     * Get dialog button color
     *
     * @return button color
     */
    public String getColor() {
        return color;
    }
}
