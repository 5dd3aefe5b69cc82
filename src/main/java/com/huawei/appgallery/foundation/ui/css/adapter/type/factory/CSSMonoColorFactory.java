/*
 * Turns trimmed text into a CSSMonoColor with Android's Color.parseColor, giving null for anything
 * it can't parse.
 */
package com.huawei.appgallery.foundation.ui.css.adapter.type.factory;

import android.graphics.Color;

import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSMonoColor;
import com.huawei.appgallery.foundation.ui.css.adapter.type.CSSValue;

/**
 * Decodes a colour such as "#RRGGBB" or "#AARRGGBB".
 */
public class CSSMonoColorFactory implements CSSValueFactory {
    @Override
    public CSSValue create(String value) {
        if (value == null) {
            return null;
        }
        // parseColor throws IllegalArgumentException for text it doesn't know, e.g. "#12", and
        // that case returns null just as null input does.
        try {
            return new CSSMonoColor(Color.parseColor(value.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
