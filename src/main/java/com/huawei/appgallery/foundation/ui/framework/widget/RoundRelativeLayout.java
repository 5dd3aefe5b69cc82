/*
 * Clips a RelativeLayout and everything it draws to a rounded rectangle, and can draw a state
 * overlay on top. draw wraps the normal drawing in two offscreen layers: first a white rounded
 * rectangle, then an SRC_IN layer, so only content inside the rounded shape survives. onLayout
 * keeps roundRect sized to the view. onAttachedToWindow loads the overlay drawable, and
 * drawableStateChanged keeps the overlay's state in step with the view's.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    /**
     * White fill that marks the visible rounded area. Under SRC_IN only its alpha matters.
     */
    private final Paint zonePaint = new Paint();
    /**
     * SRC_IN keeps each drawn pixel only where the white shape lies beneath it, so the corners
     * outside the radius become transparent.
     */
    private final Paint maskPaint = new Paint();
    private final RectF roundRect = new RectF();
    private float rectRadius = 8f;
    private Drawable touchFeedbackDrawable;
    private boolean shadeEnable = true;

    private Context mContext;

    public RoundRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Order matters: the rounded shape must be drawn before the SRC_IN layer is saved, so that the
     * later restore composites the content against it.
     */
    private void canvasSetLayer(Canvas canvas) {
        canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(roundRect, rectRadius, rectRadius, zonePaint);
        canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
    }

    private void init(Context context) {
        mContext = context;
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        zonePaint.setAntiAlias(true);
        zonePaint.setColor(Color.WHITE);
    }

    private void roundRectSet(int width, int height) {
        roundRect.set(0, 0, width, height);
    }

    /**
     * Picks the overlay from shadeEnable at call time. Because this runs only on attach,
     * setShadeEnable changes an attached view only after it is attached again.
     */
    private void setTouchFeedbackDrawable() {
        if (shadeEnable) {
            touchFeedbackDrawable = getResources().getDrawable(1896349876);
        } else {
            touchFeedbackDrawable = null;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlay is drawn after the children, so it covers them. It is skipped in the layout
        // editor, where it is never loaded.
        if (null == touchFeedbackDrawable) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        touchFeedbackDrawable.setBounds(0, 0, getWidth(), getHeight());
        touchFeedbackDrawable.draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // roundRect stays 0 by 0 until the first onLayout sets it.
        canvasSetLayer(canvas);
        super.draw(canvas);
        // Restoring pops the SRC_IN layer and composites the masked drawing onto the rounded
        // shape.
        canvas.restore();
    }

    @Override
    public void drawableStateChanged() {
        if (null != touchFeedbackDrawable) {
            // Forwards pressed and focused state to the overlay so it can show feedback, then
            // redraws.
            touchFeedbackDrawable.setState(getDrawableState());
            invalidate();
        }
        super.drawableStateChanged();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        setTouchFeedbackDrawable();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int w, int h) {
        super.onLayout(changed, l, t, w, h);
        // Uses the final size, so the mask matches the laid-out bounds after every layout pass.
        roundRectSet(getWidth(), getHeight());
    }

    /**
     * Sets the radius of the rounded corners and redraws.
     *
     * @param rectRadius the new radius
     */
    public void setRectAdius(float rectRadius) {
        // The radius is used in pixels for both x and y in drawRoundRect on the next draw.
        this.rectRadius = rectRadius;
        invalidate();
    }

    public void setShadeEnable(boolean shadeEnable) {
        this.shadeEnable = shadeEnable;
    }
}
