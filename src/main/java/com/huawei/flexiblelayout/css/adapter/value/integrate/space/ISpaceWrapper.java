package com.huawei.flexiblelayout.css.adapter.value.integrate.space;

import android.view.View;

/**
 * Applies a CSS space value (padding and the like) to a view.
 */
public interface ISpaceWrapper {
    void setSpace(View view, CSSSpaceValue cssSpaceValue);
}
