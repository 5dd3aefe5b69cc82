package com.huawei.fastapp;

import android.graphics.Color;

/**
 * Values the skin resource lookups share.
 */
public final class SkinConstants {
    /**
     * The colour a lookup gives when the resource can't be read.
     */
    public static final Integer DEFAULT_COLOR = Color.TRANSPARENT;

    private SkinConstants() {
    }
}
