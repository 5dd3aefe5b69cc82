// Stand-in for the maker's UI kit rounded-rect clip drawable (outside code): clips the progress drawable by its level, as a plain ClipDrawable.
package com.huawei.uikit.animations.drawable;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

public class HwRoundRectEclipseClipDrawable extends ClipDrawable {
    public HwRoundRectEclipseClipDrawable(Drawable drawable, int gravity, int orientation) {
        super(drawable, gravity, orientation);
    }
}
