package com.huawei.fastapp;

import com.huawei.appgallery.foundation.ui.css.CSSStyleSheet;

/**
 * Listener for CSS style sheet and node changes.
 */
public interface CssStyleSheetListener {
    /**
     * All three callbacks identify the affected node by the same int nodeId.
     */
    void onStyleSheetLoaded(int nodeId, CSSStyleSheet styleSheet, String url);

    void onNodeStateChanged(int nodeId,
                            int state);

    void onNodeRemoved(int nodeId);
}
