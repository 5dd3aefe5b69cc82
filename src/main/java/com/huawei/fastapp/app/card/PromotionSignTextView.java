/*
 * Text view for a promotion sign whose stroke and text colors can come from a CSS rule. Every
 * constructor first sets a default background drawable. When the CSS renderer calls onRenderReady
 * with a rule whose fontColor is a mono color, applyColors swaps the background for a stroked
 * layer of a second drawable and sets the text color. The stroke and the text both take that one
 * color, passed through ColorUtils.withAlpha with 0.5 and 1.0.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;
import com.huawei.fastapp.ColorUtils;
import com.huawei.fastapp.R;

public class PromotionSignTextView extends AppCompatTextView implements RenderListener {
    public PromotionSignTextView(Context context) {
        super(context);
        initBackground(context);
    }
    private void initBackground(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_promotion_tv);
        this.setBackground(drawable);
    }

    /**
     * Returns false on every path. Colors are applied only when the rule has a style declaration
     * and its fontColor value is a CSSMonoColor, and that one color is passed as both base and
     * font color.
     */
    @Override
    public boolean onRenderReady(CSSViewProxy proxy) {
        CSSRule cssRule = proxy.getRule();
        View view = proxy.getView();
        if (cssRule.getStyleDeclaration() == null) {
            return false;
        }
        CSSValue value = cssRule.getStyleDeclaration().getPropertyValue("fontColor");
        CSSMonoColor cssColor;
        if(value!=null&&value instanceof CSSMonoColor){
              cssColor = (CSSMonoColor)value;
        }else{
            return false;
        }
        applyColors(view.getContext(), cssColor.getColor(), cssColor.getColor());
        return false;
    }

    /**
     * Returns only the layer with the android background id, given a 2 px stroke, or null when the
     * resource is not a LayerDrawable or that layer is not a GradientDrawable. mutate() keeps the
     * stroke change from reaching other drawables loaded from the same resource.
     */
    public final Drawable createStrokeDrawable(Context context, int strokeColor) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.bg_promotion_sign_tv).mutate();
        Drawable gradientDrawable;
        if (drawable instanceof LayerDrawable) {
            gradientDrawable = ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.background);
        } else {
            gradientDrawable = null;
        }
        if (gradientDrawable instanceof GradientDrawable) {
            ((GradientDrawable) gradientDrawable).setStroke(2, strokeColor);
        }
        return gradientDrawable;
    }

    /**
     * When createStrokeDrawable returns null the current background stays in place, but the text
     * color is still set.
     */
    public void applyColors(Context context, int baseColor, int fontColor) {
        Drawable drawable = createStrokeDrawable(context, ColorUtils.withAlpha(baseColor, 0.5f));
        int fontColorAlpha = ColorUtils.withAlpha(fontColor, 1.0f);
        if (drawable != null) {
            setBackground(drawable);
        }
        setTextColor(fontColorAlpha);
    }

    public PromotionSignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public PromotionSignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground(context);
    }
}
