/*
 * Maps backgroundColor and backgroundTint to View methods found by reflection, in one static table
 * shared by every adapter instance. backgroundColor hands the colour to setBackgroundColor.
 * backgroundTint tints the background drawable inside its generator and then calls invalidate.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.huawei.appgallery.foundation.ui.css.adapter.param.MethodSignature;
import com.huawei.appgallery.foundation.ui.css.adapter.param.Parameter;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appmarket.sdk.reflect.ReflectUtils;

/**
 * Applies CSS to any view: its background colour and the tint of its background.
 */
public class ViewAdapter extends RenderAdapter {
    /**
     * Ignores the view; every adapter made reads the same static table.
     */
    public static final RenderAdapterFactory FACTORY = new RenderAdapterFactory() {
        @Override
        public RenderAdapter create(View view) {
            return new ViewAdapter();
        }
    };

    /**
     * Filled once in the static block and protected, so subclasses can reach it; an entry added to
     * it applies to every ViewAdapter.
     */
    protected static final CSSPropertyMethod CSS_PROPERTY_METHOD = new CSSPropertyMethod();

    static {
        CSS_PROPERTY_METHOD.add("backgroundColor", new MethodSignature(
                ReflectUtils.getMethodOrNull(View.class, "setBackgroundColor", int.class),
                new Parameter.Generator<CSSMonoColor>() {
                    @Override
                    public Object get(Object target, CSSMonoColor cssType) {
                        // Turns the CSS value into setBackgroundColor's int argument.
                        return cssType.getColor();
                    }
                }));
        // the tint is set on the drawable itself; the view is then redrawn
        CSS_PROPERTY_METHOD.add("backgroundTint", new MethodSignature(
                ReflectUtils.getMethodOrNull(View.class, "invalidate"), new BackgroundTintMethod()));
    }

    @Override
    public MethodSignature getMethod(String cssName) {
        return CSS_PROPERTY_METHOD.getSignature(cssName);
    }

    /**
     * Tints the view's background drawable with the colour; the setter then takes no argument.
     */
    public static class BackgroundTintMethod implements Parameter.Generator<CSSMonoColor> {
        /**
         * A subclass can override this to tint a different drawable.
         */
        protected Drawable getDrawable(Object target) {
            return ((View) target).getBackground();
        }

        @Override
        public Object get(Object target, CSSMonoColor cssType) {
            Drawable drawable = getDrawable(target);
            // Without a background nothing is tinted, yet the same empty argument array is
            // returned.
            if (drawable != null) {
                // mutate comes first so that the tint does not change other drawables sharing the
                // same state.
                DrawableTintWrap.setTint(drawable.mutate(), cssType.getColor());
            }
            // An empty array, matching invalidate's empty parameter list.
            return new Object[0];
        }
    }
}
