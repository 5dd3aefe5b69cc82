package com.huawei.ascf.components.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The thin loading bar over a web-view component: shown from the start of a page at its progress,
 * hidden when the page has finished.
 */
public class ProgressView extends View {
    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint();

    private int progress;

    public ProgressView(Context context) {
        super(context);
        paint.setColor(0xFF007DFF);
    }

    public void setWebProgress(int newProgress) {
        progress = Math.max(0, Math.min(MAX_PROGRESS, newProgress));
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void finishProgress() {
        progress = MAX_PROGRESS;
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress / (float) MAX_PROGRESS, getHeight(), paint);
    }
}
