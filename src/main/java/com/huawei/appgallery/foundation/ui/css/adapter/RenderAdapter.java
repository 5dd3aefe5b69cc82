package com.huawei.appgallery.foundation.ui.css.adapter;

import android.view.View;

import com.huawei.appgallery.foundation.ui.css.CSSDeclaration;
import com.huawei.appgallery.foundation.ui.css.CSSRule;
import com.huawei.appgallery.foundation.ui.css.adapter.param.MethodSignature;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Applies a rule's declarations to a view through the setter each property maps to; properties
 * with no setter for this kind of view are skipped.
 */
public abstract class RenderAdapter {
    public abstract MethodSignature getMethod(String cssName);

    public void render(View view, CSSRule rule) {
        CSSDeclaration declaration = rule.getStyleDeclaration();
        if (declaration == null) {
            return;
        }
        for (int i = 0; i < declaration.getLength(); i++) {
            String name = declaration.getPropertyName(i);
            MethodSignature signature = getMethod(name);
            CSSValue value = declaration.getPropertyValue(name);
            if (signature != null && value != null) {
                signature.invoke(view, value);
            }
        }
    }
}
