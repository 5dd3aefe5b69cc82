/*
 * Draws a footer: a background fill, then an icon and a line of text centered between two
 * horizontal strokes. Colors, sizes and the string are read from resources once, in the
 * constructor. Each draw lays out the parts for the current bounds width and paints them shifted
 * down to at least the stored screen height. As a size listener, it updates that height and picks
 * the stroke length for the orientation, which the next draw uses.
 */
package com.huawei.phoneservice.feedback.mvp.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqUiUtils;

public class FeedbackNoMoreDrawable extends Drawable implements FeedbackFootOverScrollListView.OnSizeChangedListener {

    /**
     * 两侧横线的线粗
     */
    public float lineWidth;

    /**
     * 两侧横线的长度
     */
    public float lineLength;

    /**
     * 文字和icon的间距
     */
    public float lineMargin;

    /**
     * 两侧横线与中间内容的间距
     */
    public float lineGap;

    /**
     * icon的尺寸
     */
    public float iconSize;

    /**
     * 自身的宽度和高度
     */
    public float intrinsicSize;

    /**
     * Written by layoutElements and read by draw. The y values are relative to the top of the
     * shifted content.
     */
    public float leftLineEnd;
    public float lineY;
    public float rightLineStart;
    public float rightLineY;

    public float iconX;
    public float iconY;
    public float textX;

    public Paint linePaint;
    public Drawable icon;

    public String text;
    public TextPaint textPaint;
    public float textWidth;
    public int backgroundColor;

    public boolean isRtl;
    public int screenHeight;

    public Context context;

    public FeedbackNoMoreDrawable(Context context) {
        this.context = context;
        lineWidth = context.getResources().getDimension(1896285014);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(context.getResources().getColor(1896219916));

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(1896219914));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(context.getResources().getDimension(1896285017));

        // The icon size plus twice a padding dimension, so the centered icon gets equal space
        // above and below.
        intrinsicSize = context.getResources().getDimension(1896285013)
                + context.getResources().getDimension(1896285012) * 2;

        backgroundColor = context.getResources().getColor(1896219912);

        icon = context.getResources().getDrawable(1896350308);
        iconSize = context.getResources().getDimension(1896285013);
        icon.setBounds(0, 0, (int) iconSize, (int) iconSize);

        lineGap = context.getResources().getDimension(1896285011);
        lineMargin = context.getResources().getDimension(1896285018);
        lineLength = context.getResources().getDimension(1896285015);

        text = context.getResources().getString(1897005871);
        // Measured only once, so changing text later needs a new measurement: both the layout and
        // the StaticLayout width depend on it.
        textWidth = textPaint.measureText(text);
        isRtl = FaqUiUtils.isRtlLayout(context);
        screenHeight = FaqCommonUtils.getScreenHeight(context);
    }

    /**
     * 根据宽度计算横线、icon和文字的位置
     */
    public final void layoutElements(int width) {
        // The icon, margin and text form one region centered on the width. For example, width
        // 1000, icon 24, margin 8 and text 100 give a region of 132, spanning from 434 to 566.
        float textRegion = iconSize + lineMargin + textWidth;
        float center = width / 2f;
        float textStart = center - textRegion / 2f;
        float textEnd = center + textRegion / 2f;

        leftLineEnd = textStart - lineGap;
        // Strokes are centered on their y, so this puts the line half a stroke above the vertical
        // middle.
        lineY = intrinsicSize / 2f - lineWidth / 2f;
        rightLineStart = textEnd + lineGap;
        rightLineY = lineY;

        // In RTL the icon goes to the right end of the region and the text to the left end, while
        // the region itself stays centered.
        if (isRtl) {
            iconX = textEnd - iconSize;
            textX = textStart;
        } else {
            iconX = textStart;
            textX = textEnd - textWidth;
        }
        iconY = intrinsicSize / 2f - iconSize / 2f;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        layoutElements(bounds.width());
        // Content starts at the larger of the stored screen height and the bounds top, so nothing
        // is drawn above that height.
        final float htmlY = Math.max(screenHeight, bounds.top);

        // save and restore undo the clip, while each translate is reversed by hand so every later
        // step starts from the shifted origin.
        canvas.save();
        bounds.top = (int) htmlY;
        canvas.clipRect(bounds);

        canvas.drawColor(backgroundColor);

        canvas.translate(0, htmlY);

        // The left stroke ends lineGap before the region and reaches lineLength to the left. The
        // right stroke mirrors it.
        canvas.drawLine(leftLineEnd - lineLength, lineY, leftLineEnd, lineY, linePaint);

        canvas.drawLine(rightLineStart, rightLineY, rightLineStart + lineLength, rightLineY, linePaint);

        canvas.translate(iconX, iconY);
        icon.draw(canvas);
        canvas.translate(-iconX, -iconY);

        // Rebuilt on every draw, with its width set to the measured text width.
        StaticLayout staticLayout = new StaticLayout(text, textPaint, (int) textWidth,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

        float textY = intrinsicSize / 2f - staticLayout.getHeight() / 2f;
        canvas.translate(textX, textY);
        staticLayout.draw(canvas);
        canvas.translate(-textX, -textY);

        canvas.translate(0, -htmlY);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) intrinsicSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) intrinsicSize;
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach the strokes, text and icon but not the background,
        // which drawColor paints directly.
        linePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        icon.setColorFilter(colorFilter);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A zero or negative height keeps the previous value.
        if (h > 0) {
            screenHeight = h;
        }
        // 横向时横线长度修改
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Any orientation other than portrait takes the second dimension. layoutElements never
            // resets lineLength, so the new value holds from the next draw.
            lineLength = context.getResources().getDimension(1896285015);
        } else {
            lineLength = context.getResources().getDimension(1896285016);
        }
    }
}
