/*
 * Declares to the skinning framework how skin attributes map onto image views: src on ImageView
 * and srcCompat on AppCompatImageView are applied with setImageDrawable.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
    @SkinMethod(
            type = ImageView.class,
            attribute = "src",
            method = "setImageDrawable"
    ),
    @SkinMethod(
            type = AppCompatImageView.class,
            attribute = "srcCompat",
            method = "setImageDrawable"
    )
})
public class SkinImageViewAdapter {
    // Handles the tint attribute by passing the color state list to SkinTintHelper.applyTint.
    @SkinAdapter("tint")
    public static void setImageTint(ImageView view, ColorStateList colorStateList) {
        SkinTintHelper.applyTint(view, colorStateList);
    }
}
