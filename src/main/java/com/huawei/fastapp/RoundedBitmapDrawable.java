package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.DrawableWrapper;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * An app icon drawn with rounded corners (a fifth of its shorter side), as the icon lists show it.
 */
public class RoundedBitmapDrawable extends DrawableWrapper {
    private static final float CORNER_FRACTION = 0.2f;

    public RoundedBitmapDrawable(Context context, Bitmap bitmap) {
        super(create(context, bitmap));
    }

    private static androidx.core.graphics.drawable.RoundedBitmapDrawable create(Context context, Bitmap bitmap) {
        androidx.core.graphics.drawable.RoundedBitmapDrawable drawable =
            RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        if (bitmap != null) {
            drawable.setCornerRadius(Math.min(bitmap.getWidth(), bitmap.getHeight()) * CORNER_FRACTION);
        }
        drawable.setAntiAlias(true);
        return drawable;
    }
}
