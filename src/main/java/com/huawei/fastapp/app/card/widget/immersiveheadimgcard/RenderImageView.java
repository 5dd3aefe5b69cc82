/*
 * Draws a banner image, then paints a vertical gradient over its bottom band when a render color
 * is set. onSizeChanged caches the view size and the band height as renderScale times the height,
 * and onDraw uses these cached values. In the band, the color runs from opaque renderColor at the
 * bottom edge to the same RGB with zero alpha at the top. onRenderReady passes CSS style
 * declarations to an optional DeclarationFilter.
 */
package com.huawei.fastapp.app.card.widget.immersiveheadimgcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.fastapp.Logger6;

/**
 * RenderImageView immersive card background picture.
 */
public class RenderImageView extends ImageView implements RenderListener {

    public static final String TAG = "RenderImageView";
    /**
     * -1 is also the int value of opaque white (0xFFFFFFFF), so setting Color.WHITE leaves the
     * gradient off as well.
     */
    public static final int NO_COLOR = -1;

    /**
     * renderScale.
     */
    public float renderScale = 0.2f;

    /**
     * renderHeight.
     */
    public float renderHeight = 0.0f;

    /**
     * view innet Height.
     */
    public float viewHeight = 0.0f;

    /**
     * view innet width.
     */
    public float viewWidth = 0.0f;

    /**
     * renderColor.
     */
    public int renderColor = NO_COLOR;

    /**
     * listener of DeclarationFilter.
     */
    public DeclarationFilter listener;

    /**
     * RenderImageView.
     *
     * @param context context android.content.Context
     * @param attrs attribute android.util.AttributeSet
     */
    public RenderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * RenderImageView.
     *
     * @param context context android.content.Context
     */
    public RenderImageView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Logger6.isDebugEnabled()) {
            Logger6.debug(TAG, "onDraw renderColor=" + renderColor);
        }
        // Nothing is drawn before the first onSizeChanged, because the cached sizes are still 0
        // and the rectangle is empty.
        if (renderColor != NO_COLOR) {
            // Linear Gradient
            LinearGradient mLinearGradient = new LinearGradient(
                    0, viewHeight, 0, viewHeight - renderHeight, renderColor,
                    Color.argb(0, Color.red(renderColor),
                            Color.green(renderColor), Color.blue(renderColor)),
                    Shader.TileMode.MIRROR);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(mLinearGradient);
            // With h = 607 and a scale of 0.2, the rectangle spans y from 485.6 to 607. This
            // exactly matches the gradient's span, so the MIRROR tiling never shows.
            canvas.drawRect(0, viewHeight - renderHeight, viewWidth, viewHeight, paint);
        }
    }

    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {
        CSSRule cssRule = cssViewProxy.getRule();
        // Returns false when the rule has no style declaration. Otherwise the listener decides,
        // and the result is true when there is no listener.
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        CSSDeclaration declaration = cssRule.getStyleDeclaration();
        if (declaration == null) {
            return false;
        }
        if (listener != null) {
            return listener.filterDeclaration(declaration);
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Computed before viewHeight and viewWidth are stored, from the new height h.
        renderHeight = h * renderScale;
        viewHeight = h;
        viewWidth = w;
        if (Logger6.isDebugEnabled()) {
            Logger6.debug(TAG, "onSizeChanged viewHeight=" + viewHeight + ",viewWidth=" + viewWidth + ",renderHeight="
                    + renderHeight);
        }
    }

    /**
     * Sets the declaration filter.
     *
     * @param listener DeclarationFilter
     */
    public void setListener(DeclarationFilter listener) {
        this.listener = listener;
    }

    /**
     * Sets the gradient color.
     *
     * @param renderColor int
     */
    public void setRenderColor(int renderColor) {
        // Does not invalidate the view, so the new color appears on the next draw.
        this.renderColor = renderColor;
    }

    /**
     * Sets the gradient height as part of the view height.
     *
     * @param renderScale float
     */
    public void setRenderScale(float renderScale) {
        // Only affects renderHeight at the next onSizeChanged.
        this.renderScale = renderScale;
    }

    /**
     * Lets the owner of the view decide the onRenderReady result for a declaration that is
     * present.
     */
    public interface DeclarationFilter {
        /**
         * filterDeclaration.
         *
         * @param declaration declaration CSSDeclaration
         * @return boolean
         */
        boolean filterDeclaration(CSSDeclaration declaration);
    }
}
