package com.huawei.fastapp.api.view.slideview;

/**
 * The secondary confirmation of a slide-view button (its "secondaryConfirm" object): the question shown in
 * the confirmation dialog, with its colour and size kept as the raw strings the script gives.
 */
public class SecondaryConfirm {
    private String text;

    private String textColor;

    private String textSize;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }
}
