/*
 * Static setters tagged with the skin attribute names thumbTint and thumb; they apply a color list
 * or a drawable to an AbsSeekBar's thumb.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.AbsSeekBar;

import com.huawei.skinner.annotation.SkinAdapter;

public class SeekBarSkinAdapter {
    @SkinAdapter("thumbTint")
    public static void applyThumbTint(AbsSeekBar seekBar, ColorStateList colors) {
        seekBar.setThumbTintList(colors);
    }

    @SkinAdapter("thumb")
    public static void applyThumb(AbsSeekBar seekBar, Drawable drawable) {
        seekBar.setThumb(drawable);
    }
}
