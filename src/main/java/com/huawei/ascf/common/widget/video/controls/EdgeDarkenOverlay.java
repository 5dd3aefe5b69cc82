/*
 * Paints a translucent black gradient that darkens the left and right edges of the area where the
 * media appears. When the size changes, updateBounds fits the media aspect ratio into the view,
 * with bands above and below or at the sides, or uses the whole view when the media size is
 * unknown. updateGradient then builds a four-stop horizontal LinearGradient in that area's own
 * coordinates, and onDraw translates the canvas so the gradient lines up with the area.
 */
package com.huawei.ascf.common.widget.video.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 边缘暗化遮罩效果的Android原生View实现
 * 使用LinearGradient实现左右边缘的渐变效果
 */
public class EdgeDarkenOverlay extends View {

    private Paint overlayPaint = new Paint();
    private Rect darkenBounds = new Rect();
    /**
     * Width in pixels of each darkened edge. updateGradient caps it at half the area width.
     */
    private int darkenWidth = 300; // 边缘暗化宽度
    private int viewWidth, viewHeight;
    private int mediaWidth,mediaHeight;

    public EdgeDarkenOverlay(Context context) {
        super(context);
        initPaint();
    }

    public EdgeDarkenOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setDither(true);
    }


    private void updateBounds() {
        if ((mediaWidth > 0) && (mediaHeight > 0)) {
            float mediaRatio = (float) mediaWidth / mediaHeight;
            float viewRatio = (float) viewWidth / viewHeight;
            // Media wider than the view fills the full width and is centered vertically. For
            // example, 16:9 media in a 1000×1000 view gets a height of 562 and a top of 219,
            // giving a band from 219 to 781.
            if (mediaRatio > viewRatio) {
                int height = (int)(viewWidth / mediaRatio);
                int top = (viewHeight - height) /2;
                darkenBounds.set(0, top, viewWidth, top + height);
            } else {
                int width = (int)(viewHeight * mediaRatio);
                int left = (viewWidth - width) /2;
                darkenBounds.set(left, 0, left + width, viewHeight);
            }
        }else{
            // When the media size is unknown, the whole view is darkened.
            darkenBounds.set(0, 0, viewWidth, viewHeight);
        }
    }

    private void updateGradient() {
        if ((darkenBounds.width() > 0) && (darkenBounds.height() > 0)) {
            // 在新坐标系中创建水平梯度
            float darkenFraction = Math.min(0.5f, (float) darkenWidth / darkenBounds.width());

            LinearGradient gradientShader = new LinearGradient(
                    0, 0, darkenBounds.width(), 0, // 从左到右的梯度
                    new int[]{
                            0x4D000000, // 左侧边缘：30%不透明度
                            Color.TRANSPARENT,
                            Color.TRANSPARENT,
                            0x4D000000  // 右侧边缘：30%不透明度
                    },
                    new float[]{0.0f, darkenFraction, 1.0f - darkenFraction, 1.0f},
                    Shader.TileMode.CLAMP
            );

            // For an empty area no new shader is set, so the previous one remains.
            overlayPaint.setShader(gradientShader);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 在darkenBounds区域内绘制遮罩
        if ((darkenBounds.width() > 0) && (darkenBounds.height() > 0)) {
            canvas.save();
            canvas.clipRect(darkenBounds);
            // The gradient starts at x = 0, so the canvas is moved to the area's corner before
            // drawing.
            canvas.translate(darkenBounds.left, darkenBounds.top);
            canvas.drawRect(0, 0, darkenBounds.width(), darkenBounds.height(), overlayPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateBounds();
        updateGradient();
    }

    public void setDarkenRatio(float ratio) {
        // The ratio is ignored until a media width is known. Otherwise the edge width becomes that
        // fraction of the media width, and the gradient is rebuilt and redrawn.
        if (mediaWidth > 0) {
            this.darkenWidth = (int)(mediaWidth * ratio);
            updateGradient();
            invalidate();
        }
    }

    public void setDarkenWidth(int width) {
        // The gradient is rebuilt immediately, so a new width is visible on the next draw.
        this.darkenWidth = width;
        updateGradient();
        invalidate();
    }
}
