package com.huawei.ascf.components.stackcomponents;

import android.view.ViewGroup;

/**
 * IComponentView
 */
public interface IComponentView {
    /**
     * @return cutBoxLayout params
     */
    ViewGroup.MarginLayoutParams getCutBoxLayoutParams();
}
