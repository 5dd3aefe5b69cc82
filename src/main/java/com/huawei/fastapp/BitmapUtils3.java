package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Icon steps of the add-to-desktop guide (GuidingDialog): the icon is first brought to a drawable
 * ARGB_8888 copy, then given the quick-app badge that the desktop shortcut shows, before it is
 * rounded.
 */
public class BitmapUtils3 {
    /**
     * A hardware or non-ARGB bitmap (as Glide may deliver) can't be drawn on a software canvas: it
     * is copied to ARGB_8888. Any other bitmap is returned as it is.
     */
    public static Bitmap adjustIcon(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        return copy == null ? bitmap : copy;
    }

    /**
     * The quick-app logo in the lower right corner (BitmapUtils2.overlayDefaultLogo); the icon
     * stays undecorated when the logo can't be decoded.
     */
    public static Bitmap decorateIcon(Context context, Bitmap bitmap) {
        Bitmap decorated = BitmapUtils2.overlayDefaultLogo(context, bitmap);
        return decorated == null ? bitmap : decorated;
    }
}
