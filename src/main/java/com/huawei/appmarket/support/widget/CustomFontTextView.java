/*
 * TextView subclass that reads a fontType attribute from XML and, when it selects the assistant
 * style, applies the sub-text typeface through TextTypefaceUtil. Every constructor calls
 * applyAttributes after super, so a view built in code without attributes keeps the default
 * typeface.
 */
package com.huawei.appmarket.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.widget.TextTypefaceUtil;
import com.huawei.appmarket.hiappbase.R;

/**
 * 自定义字体的控件
 */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Walks only the attributes actually set in XML and stops at the first fontType; its integer
     * must be 0 or 1, because fromValue throws IllegalArgumentException for any other value, and
     * that exception leaves the constructor.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFont);

        int n = a.getIndexCount();
        int value;
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);
            if (R.styleable.CustomFont_fontType == attr) {
                value = a.getInt(R.styleable.CustomFont_fontType, 0);
                setTypesss(FontType.fromValue(value));
                break;
            }
        }
        // Returns the TypedArray to the shared pool, as the TypedArray contract requires once
        // reading is done.
        a.recycle();
    }

    private enum FontType {
        DEFAULT(0), ASSISTANT(1);

        int value;
        FontType(int value) {
            this.value = value;
        }
        static FontType fromValue(int value) {
            for(FontType type : FontType.values()) {
                if (type.value == value) {
                    return type;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only ASSISTANT changes the typeface; DEFAULT and null leave whatever the TextView already
     * uses.
     */
    private void setTypesss(FontType typesss) {
        if (null == typesss) {
            return;
        }

        switch (typesss) {
            case ASSISTANT:
                TextTypefaceUtil.setSubTextType(this);
                break;
            default:
                break;
        }
    }
}
