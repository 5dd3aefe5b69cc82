// Stand-in for the swan SDK's SwanAppRoundedImageView (outside code): an image view with a thin border colour.
package com.baidu.swan.apps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SwanAppRoundedImageView extends ImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwanAppRoundedImageView(Context context) {
        this(context, null);
    }

    public SwanAppRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1f);
        mBorderPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, mBorderPaint);
    }
}
