/*
 * Lets a view observe each render pass before its selector rule is resolved.
 */
package com.huawei.appgallery.foundation.ui.css;

public interface IRenderStartListener {
    void onRenderStart(CSSRule fallbackRule);
}
