package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSPrimitive;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Keeps the text as it is; the property's setter reads it as a number or a string.
 */
public class CSSPrimitiveFactory implements CSSValueFactory {
    @Override
    public CSSValue create(String value) {
        return value == null ? null : new CSSPrimitive(value.trim());
    }
}
