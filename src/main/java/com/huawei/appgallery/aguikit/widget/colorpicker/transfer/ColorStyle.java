package com.huawei.appgallery.aguikit.widget.colorpicker.transfer;

/**
 * The colour styles a ColorClient can be restricted to; each maps to its transfer class.
 */
public enum ColorStyle {
    MORANDI_STYLE
}
