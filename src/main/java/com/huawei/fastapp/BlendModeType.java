package com.huawei.fastapp;

/**
 * The blend modes a colour filter or paint can take; each has the same name in android.graphics.BlendMode
 * (API 29), and BlendModeMapper gives the PorterDuff.Mode used below API 29, where there is one.
 */
public enum BlendModeType {
    CLEAR, SRC, DST, SRC_OVER, DST_OVER, SRC_IN, DST_IN, SRC_OUT, DST_OUT, SRC_ATOP, DST_ATOP, XOR, PLUS,
    MODULATE, SCREEN, OVERLAY, DARKEN, LIGHTEN, COLOR_DODGE, COLOR_BURN, HARD_LIGHT, SOFT_LIGHT, DIFFERENCE,
    EXCLUSION, MULTIPLY, HUE, SATURATION, COLOR, LUMINOSITY
}
