package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Decodes the text of one kind of CSS property value; null when the text is not of that kind.
 */
public interface CSSValueFactory {
    CSSValue create(String value);
}
