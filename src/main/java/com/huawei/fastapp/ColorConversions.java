/*
 * Data binding converters letting an int color bind to attributes that expect a ColorStateList or
 * a ColorDrawable.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

import androidx.databinding.BindingConversion;

public class ColorConversions {
    @BindingConversion
    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    @BindingConversion
    public static ColorDrawable toColorDrawable(int color) {
        return new ColorDrawable(color);
    }

}
