/*
 * Implements one danmu lane. Each display call adds a new styled TextView and slides it linearly
 * from the lane's right edge to just past its left edge over ANIMATION_DURATION. The lane is
 * marked unavailable as the scroll starts. A DanmuAnimatorListener is given the lane, the text
 * view and a width fraction, and setAvailable lets other code free the lane again. parentWidth
 * must be set before display because the start position is taken from it; DanmuTable sets it when
 * it creates a lane and on resize.
 */
package com.huawei.fastapp.api.component.video.danmu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ColorStyle2;
import com.huawei.fastapp.DanmuAnimatorListener;

/**
 * 一条弹幕View
 */
public class DanmuView extends RelativeLayout {
    public static final int TEXT_SIZE = 16; // 文本大小
    public static final int HORIZONTAL_PADDING = 32; // 文本显示的水平内边距
    public static final int VERTICAL_PADDING = 16; // 文本显示的垂直内边距
    public static final int ANIMATION_DURATION = 5000; // 弹幕动画时长(ms)
    public static final int SHADOW_RADIUS = 4; // 弹幕阴影半径
    /**
     * Start offset of each scroll in pixels; it stays 0 until setParentWidth is called.
     */
    public int parentWidth = 0;
    public boolean available = true;

    public DanmuView(@NonNull Context context) {
        super(context);
    }

    public DanmuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final TextView createTextView(ColorStyle2 colorStyle2) {
        TextView danmuTextView = new TextView(getContext());
        danmuTextView.setText(colorStyle2.getTitle());
        // The string from getBackgroundColor becomes the text colour; Color.parseColor throws
        // IllegalArgumentException if it cannot parse it.
        danmuTextView.setTextColor(Color.parseColor(colorStyle2.getBackgroundColor()));
        danmuTextView.setShadowLayer(SHADOW_RADIUS, 0, 0, Color.BLACK);
        danmuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        danmuTextView.setSingleLine();
        // setPadding takes raw pixels, so these paddings are not scaled by density, unlike the dp
        // text size above.
        danmuTextView.setPadding(
                HORIZONTAL_PADDING,
                VERTICAL_PADDING,
                HORIZONTAL_PADDING,
                VERTICAL_PADDING);
        FrameLayout.LayoutParams danmuLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        danmuLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        danmuTextView.setLayoutParams(danmuLayoutParams);
        return danmuTextView;
    }

    /**
     * Returns the tight glyph bounds of the text drawn with the view's own paint; padding is not
     * included, so callers add it themselves.
     */
    public final int measureTextWidth(TextView textView) {
        Rect bounds = new Rect();
        CharSequence charSequence = textView.getText();
        String text = charSequence.toString();
        TextPaint textPaint = textView.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    public boolean getAvailable() {
        return available;
    }

    /**
     * 弹幕展示
     * @param colorStyle2 弹幕数据
     */
    public void display(ColorStyle2 colorStyle2) {
        TextView danmuTextView = createTextView(colorStyle2);
        addView(danmuTextView);
        animateScroll(danmuTextView);
    }

    public final void animateScroll(TextView textView) {
        // 宽度包含左右内边距
        int textWidth = measureTextWidth(textView) + HORIZONTAL_PADDING * 2;
        // The text must travel the whole lane plus its own width to leave fully. Example: 1080 +
        // 264 = 1344.
        int totalMoveDistance = parentWidth + textWidth;

        // Guards the division passed to the listener below.
        if (totalMoveDistance == 0) {
            return;
        }

        // The text starts with its left edge at the lane's right edge and ends with its right edge
        // at the lane's left edge.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX", parentWidth, -textWidth);
        objectAnimator.setDuration(ANIMATION_DURATION);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // The fraction is the share of the run after which the text's trailing edge has cleared
        // the right edge. Example: 264 / 1344 ≈ 0.196, about 0.98 s of the 5 s.
        DanmuAnimatorListener danmuAnimatorListener = new DanmuAnimatorListener(this, textView, (float)textWidth / totalMoveDistance);
        objectAnimator.addListener(danmuAnimatorListener);
        objectAnimator.addUpdateListener(danmuAnimatorListener);
        objectAnimator.start();
        // The lane counts as busy from here, so getFirstEmptyLine skips it until
        // setAvailable(true) is called.
        available = false;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }
}
