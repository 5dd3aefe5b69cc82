package com.huawei.appgallery.aguikit.widget.colorpicker.space;

/**
 * An ARGB colour int read by channel.
 */
public class RgbColor {
    private final int color;

    public RgbColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return color >>> 24;
    }
}
