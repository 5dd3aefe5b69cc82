/*
 * Supplies render methods for ImageView. It reuses the generic view adapter's property methods and
 * changes only how the backgroundTint signature obtains the drawable to tint.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.appgallery.foundation.ui.css.adapter.param.MethodSignature;

/**
 * ImageView渲染适配器
 */
public class ImageViewAdapter extends RenderAdapter {

    public static final RenderAdapterFactory FACTORY = new RenderAdapterFactory() {

        @Override
        public RenderAdapter create(View view) {
            return new ImageViewAdapter();
        }
    };

    protected static final CSSPropertyMethod CSS_PROPERTY_METHOD = new CSSPropertyMethod();

    static {

        CSS_PROPERTY_METHOD.inherit(ViewAdapter.CSS_PROPERTY_METHOD);
        // Runs after inherit, so the backgroundTint signature looked up here comes from the
        // inherited set.
        CSS_PROPERTY_METHOD.getSignature("backgroundTint").setGenerator(new BackgroundTintMethodForImageView());
    }

    @Override
    public MethodSignature getMethod(String cssName) {
        return CSS_PROPERTY_METHOD.getSignature(cssName);
    }

    private static class BackgroundTintMethodForImageView extends ViewAdapter.BackgroundTintMethod {

        @Override
        protected Drawable getDrawable(Object target) {
            // Prefers the drawable chosen by the generic view adapter. When that is null, it falls
            // back to the ImageView's own image drawable.
            Drawable drawable = super.getDrawable(target);
            return drawable == null ? ((ImageView)target).getDrawable() : drawable;
        }
    }
}
