package com.huawei.quickapp.framework.ui.component;

import java.util.Map;
import java.util.Set;

/**
 * QAVContainer attr, event, style data change event listener.
 */
public interface OnDomDataChangeListener {
    /**
     * DOM attribute change hook.
     * @param qaNode current dom node
     * @param attrs dom node attrs
     */
    void onAttrsChange(QAComponent qaNode, Map<String, Object> attrs);

    /**
     * DOM style change hook.
     * @param qaNode current dom node
     * @param styles dom node styles
     */
    void onStylesChange(QAComponent qaNode, Map<String, Map<String, Object>> styles);

    /**
     * DOM event change hook.
     * @param qaNode current dom node
     * @param newEvents dom node events
     * @param isAdd whether you need to add or remove
     */
    void onEventsChange(QAComponent qaNode, Set<String> newEvents, boolean isAdd);
}
