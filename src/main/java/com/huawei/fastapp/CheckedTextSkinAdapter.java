/*
 * Lets the skinning library restyle a CheckedTextView. The class annotation maps checkMarkTint to
 * setCheckMarkTintList, and applyCheckMark sets the checkMark drawable directly.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;
import android.widget.CheckedTextView;

import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({@SkinMethod(type = CheckedTextView.class, attribute = "checkMarkTint", method = "setCheckMarkTintList")})
public class CheckedTextSkinAdapter {
    @SkinAdapter("checkMark")
    public static void applyCheckMark(CheckedTextView view, Drawable drawable) {
        view.setCheckMarkDrawable(drawable);
    }
}
