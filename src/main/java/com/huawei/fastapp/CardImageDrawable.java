package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A card's loaded image (PlatformCard), drawn at the density of the card's context.
 */
public class CardImageDrawable extends BitmapDrawable {
    public CardImageDrawable(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }
}
