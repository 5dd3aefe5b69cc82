/*
 * Stores Floating components by ref and finds the Floating nearest to a component, checking the
 * component itself and then each parent in turn.
 */
package com.huawei.quickapp.framework.ui.component;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助类，用于对Floating类型的Component进行缓存和管理
 *
 */
public class FloatingHelper {

    private Map<String, Floating> floatingMap = new HashMap<>();

    public void put(String ref, Floating floating) {
        floatingMap.put(ref, floating);
    }
    public Floating get(String ref) {
        return floatingMap.get(ref);
    }

    /**
     * Returns null when neither the component nor any ancestor implements Floating.
     */
    public Floating getFloating(QAComponent component) {

        if (component instanceof Floating) {
            return (Floating) component;
        }

        QAComponent parent = component.getParent();
        while (parent != null) {
            if(parent instanceof Floating) {
                return (Floating) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
