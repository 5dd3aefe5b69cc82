package com.taobao.weex.ui.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for fastapp handling floating component
 */
public class FloatingHelper {

    private Map<String, Floating> floatingMap = new HashMap<>();

    public Floating get(String id) {
        return floatingMap.get(id);
    }

    /**
     * Get the nearest floating component, starting with the given component and walking up its parents
     * @param view the component to search from
     */
    public Floating getFloating(WXComponent view) {
        if (view instanceof Floating) {
            return (Floating)view;
        }
        // The walk includes the component itself and then every ancestor; view must not be null.
        // Returns null when nothing up to the root is Floating.
        WXComponent parent = view.getParent();
        while (null != parent) {
            if (parent instanceof Floating) {
                return (Floating)parent;
            } else {
                parent = parent.getParent();
            }
        }
        return null;
    }

    /**
     * A second put with the same id replaces the earlier entry.
     */
    public void put(String id, Floating floating) {
        floatingMap.put(id, floating);
    }
}
