// Stand-in for the maker's UI kit shadow engine (outside code): draws a soft shadow under its view's bounds,
// deeper for a higher level, while enabled (off by default).
package com.huawei.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class HwShadowEngine {
    private final View view;

    private final int level;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean enable;

    public HwShadowEngine(View view, int level) {
        this.view = view;
        this.level = level;
        paint.setColor(Color.TRANSPARENT);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        if (this.enable != enable) {
            this.enable = enable;
            view.setWillNotDraw(!enable);
            view.invalidate();
        }
    }

    public void renderShadow(Canvas canvas) {
        if (!enable || canvas == null) {
            return;
        }
        float radius = 4f * level;
        paint.setShadowLayer(radius, 0f, radius / 2f, Color.argb(60, 0, 0, 0));
        canvas.drawRect(0f, 0f, view.getWidth(), view.getHeight(), paint);
    }
}
