package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;

/**
 * The detail screen's title bar: it takes the page's immersive style and style sheet, and the
 * bar's clicks and the list's scrolling.
 */
public interface ActionBarClickListener {
    void onStyleSheetLoaded(int immersive, CSSStyleSheet css, String rootPath);

    void onImmersiveStyleChanged(int immersive);

    void onScrollChanged(int l, int t);

    void onClose();

    void share();

    void openSearch();

    String getDetailId();
}
