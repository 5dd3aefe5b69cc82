package com.huawei.fastapp.api.dialog;

/**
 * Button Information Class of the AlertDialog
 *
 */
public class ButtonInfo {
    public String text;
    /**
     * Defaults to opaque black in #AARRGGBB form. showDialog skips coloring when this is empty,
     * which leaves the theme color.
     */
    public String color = "#ff000000";
}
