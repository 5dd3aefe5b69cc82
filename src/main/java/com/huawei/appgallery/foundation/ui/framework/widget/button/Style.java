package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.graphics.drawable.Drawable;

/**
 * Plain holder. The background starts null and textColor starts at 0, which Android reads as fully
 * transparent.
 */
public class Style {
    private Drawable background;
    private int textColor;

    public Drawable getBackground() {
        return background;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
