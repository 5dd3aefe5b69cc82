/*
 * Maps CSS property names to reflective setters used when styling a TextView, through a static
 * table shared by all adapters. The table starts as a copy of the generic view entries. It then
 * adds "color", routed through CSSFontWrapper.setTextColor(TextView, CSSColor), and "font-size",
 * which calls TextView.setTextSize(float) directly. Each entry pairs the method with a generator
 * that turns the target object and the parsed CSS value into the call's arguments.
 */
package com.huawei.flexiblelayout.css.adapter;

import android.view.View;
import android.widget.TextView;

import com.huawei.flexiblelayout.css.adapter.param.MethodSignature;
import com.huawei.flexiblelayout.css.adapter.param.Parameter;
import com.huawei.flexiblelayout.css.adapter.type.CSSColor;
import com.huawei.flexiblelayout.css.adapter.type.CSSPrimitive;
import com.huawei.flexiblelayout.css.adapter.wrapper.CSSFontWrapper;

import java.lang.reflect.Method;

public class TextViewAdapter extends RenderAdapter {
    public static final RenderAdapterFactory FACTORY = new RenderAdapterFactory() {
        @Override
        public RenderAdapter create(View view) {
            return new TextViewAdapter();
        }
    };

    /**
     * Builds a two-element array, for example {textView, color}, whose order matches
     * setTextColor's (TextView, CSSColor) parameters.
     */
    private static Object packColorArgs(Object object, CSSColor primitive) {
        return new Object[]{object, primitive};
    }

    protected static final CSSPropertyMethod CSS_PROPERTY_METHOD = new CSSPropertyMethod();

    static {
        CSS_PROPERTY_METHOD.inherit(ViewAdapter.CSS_PROPERTY_METHOD);
        Method method;
        method = RenderAdapter.getMethod(
                CSSFontWrapper.class, "setTextColor", TextView.class, CSSColor.class);
        CSS_PROPERTY_METHOD.add("color", new MethodSignature(
                method, CSSFontWrapper.class, (Parameter.Generator<CSSColor>) TextViewAdapter::packColorArgs));

        method = RenderAdapter.getMethod(
                TextView.class, "setTextSize", float.class);
        // The generator returns only primitive.asFloat(). Android's one-argument setTextSize reads
        // that float as scaled pixels.
        CSS_PROPERTY_METHOD.add("font-size", new MethodSignature(
                method, new Parameter.Generator<CSSPrimitive>() {
            @Override
            public Object get(Object object, CSSPrimitive primitive) {
                return primitive.asFloat();
            }
        }));
    }

    @Override
    public MethodSignature getMethod(String property) {
        // Lookups resolve against the shared static table, including the view entries inherited in
        // the static block.
        return CSS_PROPERTY_METHOD.getSignature(property);
    }
}
