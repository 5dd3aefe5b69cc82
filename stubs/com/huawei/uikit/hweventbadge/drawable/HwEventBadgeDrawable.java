// Stand-in for the maker's UI kit event badge (outside code): a red dot, or a count in a dot.
package com.huawei.uikit.hweventbadge.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class HwEventBadgeDrawable extends Drawable {
    /**
     * Badge mode that shows a plain dot; any other mode shows the count.
     */
    public static final int BADGE_MODE_DOT = 1;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeMode = BADGE_MODE_DOT;
    private int badgeCount;

    public HwEventBadgeDrawable() {
        backgroundPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void parseAttrsAndInit(Context context, AttributeSet attrs, int defStyleAttr) {
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBadgeMode(int badgeMode) {
        this.badgeMode = badgeMode;
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * A count of 0 or less hides the badge.
     */
    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
        invalidateSelf();
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (badgeCount <= 0 || bounds.isEmpty()) {
            return;
        }
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint);
        if (badgeMode != BADGE_MODE_DOT) {
            String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
