/*
 * Supplies render methods for TextView: the generic view adapter's property methods plus fontColor
 * and fontSize. Each of the two is bound by reflection to a TextView setter, with a generator that
 * converts the CSS value into that setter's argument.
 */
package com.huawei.appgallery.foundation.ui.css.adapter;

import android.view.View;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.css.adapter.param.MethodSignature;
import com.huawei.appgallery.foundation.ui.css.adapter.param.Parameter;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSPrimitive;
import com.huawei.appmarket.sdk.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * TextView渲染适配器
 */
public class TextViewAdapter extends RenderAdapter {

    public static final RenderAdapterFactory FACTORY = new RenderAdapterFactory() {

        @Override
        public RenderAdapter create(View view) {
            return new TextViewAdapter();
        }
    };

    protected static final CSSPropertyMethod CSS_PROPERTY_METHOD = new CSSPropertyMethod();

    static {

        CSS_PROPERTY_METHOD.inherit(ViewAdapter.CSS_PROPERTY_METHOD);

        Method method = ReflectUtils.getMethodOrNull(TextView.class, "setTextColor", int.class);
        // The generator's type argument fixes which CSS value type this property expects. Here the
        // int color of a single-color value becomes the argument to setTextColor(int).
        CSS_PROPERTY_METHOD.add("fontColor", new MethodSignature(method, new Parameter.Generator<CSSMonoColor>() {

            @Override
            public Object get(Object target, CSSMonoColor cssType) {
                return cssType.getColor();
            }
        }));

        // setTextSize(float) reads its argument in scaled pixels, so a fontSize of 17 renders as
        // 17sp.
        method = ReflectUtils.getMethodOrNull(TextView.class, "setTextSize", float.class);
        CSS_PROPERTY_METHOD.add("fontSize", new MethodSignature(method, new Parameter.Generator<CSSPrimitive>() {

            @Override
            public Object get(Object target, CSSPrimitive cssType) {
                return  cssType.asFloat();
            }
        }));
    }

    @Override
    public MethodSignature getMethod(String cssName) {
        return CSS_PROPERTY_METHOD.getSignature(cssName);
    }
}
