package com.huawei.appgallery.foundation.ui.css.adapter;

import com.huawei.appgallery.foundation.ui.css.adapter.param.MethodSignature;

import java.util.HashMap;
import java.util.Map;

/**
 * The setters a kind of view offers, by CSS property name.
 */
public class CSSPropertyMethod {
    private final Map<String, MethodSignature> signatures = new HashMap<>();

    /**
     * Takes copies of the parent kind's setters, so that changing one here leaves the parent's as it is.
     */
    public void inherit(CSSPropertyMethod parent) {
        for (Map.Entry<String, MethodSignature> entry : parent.signatures.entrySet()) {
            signatures.put(entry.getKey(), entry.getValue().copy());
        }
    }

    public void add(String cssName, MethodSignature signature) {
        signatures.put(cssName, signature);
    }

    public MethodSignature getSignature(String cssName) {
        return signatures.get(cssName);
    }
}
