package com.huawei.appgallery.foundation.ui.css;

/**
 * A view group that decides whether the CSS of its children is applied.
 */
public interface IRenderChildEnable {
    boolean isRenderEnabled();
}
