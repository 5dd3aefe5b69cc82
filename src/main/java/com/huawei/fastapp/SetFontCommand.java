package com.huawei.fastapp;

import android.graphics.Typeface;

import com.huawei.fastapp.api.module.canvas.CanvasDrawer;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.utils.QAUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * Canvas command for font ("italic bold 16px serif"): typeface and text size of both paints. The
 * size is in design units, like the canvas's other lengths.
 */
public class SetFontCommand extends DefaultEnabledBase {
    public final Typeface typeface;
    public final float size;

    public SetFontCommand(QASDKInstance instance, String style, String weight, String size, String family) {
        int typefaceStyle = ("bold".equals(weight) ? Typeface.BOLD : Typeface.NORMAL)
                | ("italic".equals(style) || "oblique".equals(style) ? Typeface.ITALIC : Typeface.NORMAL);
        this.typeface = Typeface.create(family, typefaceStyle);
        this.size = QAViewUtils.getRealPxByWidth(instance, QAUtils.getFloat(size, (float) CanvasDrawer.DEFAULT_TEXT_SIZE));
    }

    @Override
    public void setCanvasCallback(CanvasDrawer drawer) {
        drawer.fillPaint.setTypeface(typeface);
        drawer.strokePaint.setTypeface(typeface);
        drawer.fillPaint.setTextSize(size);
        drawer.strokePaint.setTextSize(size);
    }
}
