package com.huawei.appmarket.framework.filter;

import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;

/**
 * Styles come from a style set id, an id range, or a CSS style sheet.
 */
public interface StyleApplier {
    void applyStyleRes(int styleSetId);

    void applyStyleResRange(int startId, int endId);

    /**
     * 应用CSS样式表
     *
     * @param type       类型标识
     * @param styleSheet 样式表
     * @param className  类名
     */
    void applyStyleSheet(int type, CSSStyleSheet styleSheet, String className);
}
