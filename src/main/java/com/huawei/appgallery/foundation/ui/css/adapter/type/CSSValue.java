package com.huawei.appgallery.foundation.ui.css.adapter.type;

/**
 * A decoded value of a CSS property.
 */
public interface CSSValue {
}
