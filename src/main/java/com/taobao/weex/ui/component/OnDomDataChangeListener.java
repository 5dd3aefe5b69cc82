/*
 * Callback contract receiving a component with its changed attributes, its styles grouped by key,
 * or the events bound or unbound.
 */
package com.taobao.weex.ui.component;

import java.util.Map;
import java.util.Set;

/**
 * Listener for dom data changed.
 */
public interface OnDomDataChangeListener {

    public void onAttrsChange(WXComponent component, Map<String, Object> attrs);

    public void onStylesChange(WXComponent component, Map<String, Map<String, Object>> styles);

    public void onEventsChange(WXComponent component, Set<String> events, boolean isBind);
}
