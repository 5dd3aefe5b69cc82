/*
 * Maps CSS property names to reflective setter signatures used when styling an ImageView. A static
 * table is built once at class load: it first copies the generic view entries, then registers
 * "background-tint", which calls DrawableTintWrap.setTint(Drawable, Object) on a drawable chosen
 * by BackgroundTintMethodForImageView. Every adapter answers lookups from that one shared table
 * and holds no state of its own.
 */
package com.huawei.flexiblelayout.css.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.huawei.flexiblelayout.css.adapter.param.MethodSignature;
import com.huawei.flexiblelayout.css.adapter.value.integrate.tint.DrawableTintWrap;

import java.lang.reflect.Method;

public class ImageViewAdapter extends RenderAdapter {
    public static final RenderAdapterFactory FACTORY = new RenderAdapterFactory() {
        @Override
        public RenderAdapter create(View view) {
            // The view argument is ignored, because every adapter reads the same static table.
            return new ImageViewAdapter();
        }
    };

    protected static final CSSPropertyMethod CSS_PROPERTY_METHOD = new CSSPropertyMethod();

    static {
        // Inheriting first means the ImageView tint entry is registered after the copied view
        // entries.
        CSS_PROPERTY_METHOD.inherit(ViewAdapter.CSS_PROPERTY_METHOD);
        Method method = RenderAdapter.getMethod(
                DrawableTintWrap.class, "setTint", Drawable.class, Object.class);
        CSS_PROPERTY_METHOD.add("background-tint",
                new MethodSignature(method, DrawableTintWrap.class, new BackgroundTintMethodForImageView()));
    }

    @Override
    public MethodSignature getMethod(String property) {
        return CSS_PROPERTY_METHOD.getSignature(property);
    }

    /**
     * Background tint for an ImageView: falls back to the ImageView's own drawable
     * when the base lookup finds no drawable.
     */
    @SuppressWarnings("WeakerAccess")
    public static class BackgroundTintMethodForImageView extends ViewAdapter.BackgroundTintMethod {
        /**
         * The private constructor leaves the static block above as the only place an instance is
         * created.
         */
        private BackgroundTintMethodForImageView() {
        }

        @Override
        public Drawable getDrawable(Object view) {
            // The base lookup is tried first, and the ImageView's content drawable is used only
            // when it returns null; the cast requires the target to be an ImageView.
            Drawable d = super.getDrawable(view);
            if (d != null) {
                return d;
            }
            return ((ImageView) view).getDrawable();
        }
    }
}
