package com.huawei.appgallery.aguikit.widget.colorpicker;

/**
 * The colour groups of the picker. The index is the group's split code: codes 0 to 3 are the
 * achromatic splits (WHITE is the last of them, so a code above WHITE's is a hue), codes 4 to 10
 * are the hue ranges that ColorUtils.getColorType gives.
 */
public enum ColorType {
    GRAY(0),
    WHITE(3),
    RED(4),
    ORANGE(5),
    YELLOW(6),
    GREEN(7),
    CYAN(8),
    BLUE(9),
    PURPLE(10);

    public final int index;

    ColorType(int index) {
        this.index = index;
    }
}
