/*
 * ImageView that, once its CSS rule is rendered, tells a registered ImageTintListener whether the
 * rule declares a mono-color backgroundTint. setCssImageListener stores the listener in
 * imageListener, and onRenderReady reads the rule's style declaration and reports true or false to
 * it.
 */
package com.huawei.fastapp.app.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.CSSViewProxy;
import com.huawei.appgallery.foundation.ui.css.RenderListener;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Support background-tint style
 *
 */
public class CssImageView extends ImageView implements RenderListener {

    public interface ImageTintListener {

        /**
         * result of isTint
         *
         * @param tint
         *            bool
         */
        void onTintChecked(boolean tint);
    }

    /**
     * Public and settable directly or through setCssImageListener; while it is null, onRenderReady
     * performs no check.
     */
    public ImageTintListener imageListener;

    public CssImageView(Context context) {
        this(context, null);
    }

    public CssImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CssImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CssImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onRenderReady(CSSViewProxy cssViewProxy) {

        // Without a listener nothing is inspected; every path of this method returns true.
        if (imageListener == null) {
            return true;
        }
        CSSRule r = cssViewProxy.getRule();
        // Only a CSSMonoColor backgroundTint reports true; a missing declaration, a missing
        // property or a value of another type all report false.
        if (r.getStyleDeclaration() != null) {
            CSSValue cssValue = r.getStyleDeclaration().getPropertyValue("backgroundTint");
            if (cssValue != null && cssValue instanceof CSSMonoColor) {
                imageListener.onTintChecked(true);
                return true;
            }
        } else {
            imageListener.onTintChecked(false);
            return true;
        }
        imageListener.onTintChecked(false);
        return true;
    }

    public void setCssImageListener(ImageTintListener listener) {
        imageListener = listener;
    }
}
