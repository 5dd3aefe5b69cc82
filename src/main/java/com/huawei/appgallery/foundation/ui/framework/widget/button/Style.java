/*
 * Carries the look of a download button: a background drawable, a text colour and an optional
 * progress colour that falls back to a theme resource when unset.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.huawei.appgallery.foundation.R;

public class Style {
    private Drawable background;
    private int textColor;
    /**
     * Boxed so that null can mean not set; it stays null until setProgressColor is called, and
     * getProgressColor then reads R.color.emui_accent from the given context on each call.
     */
    private Integer progressColor;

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

    /**
     * The colour of the progress fill; a style that sets none shows the accent colour.
     */
    public int getProgressColor(Context context) {
        if (progressColor != null) {
            return progressColor;
        }
        return context.getResources().getColor(R.color.emui_accent);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
