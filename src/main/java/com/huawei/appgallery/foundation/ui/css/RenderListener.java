package com.huawei.appgallery.foundation.ui.css;

/**
 * A view that is told before its CSS rule is applied.
 */
public interface RenderListener {
    /**
     * @return true to have the rule applied to the view as well
     */
    boolean onRenderReady(CSSViewProxy proxy);
}
