package com.huawei.fastapp;

import com.huawei.fastsdk.AbsQuickCardAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quick card actions the host registers (FastSDKProxy.registerActions), by the name a card's
 * markup calls them; a card makes a fresh action for each use.
 */
public final class ActionRegistry {
    private static final Map<String, Class<? extends AbsQuickCardAction>> ACTIONS = new HashMap<>();

    private ActionRegistry() {
    }

    /**
     * A name registered again takes the later class.
     */
    public static synchronized void register(Map<String, Class<? extends AbsQuickCardAction>> actionMap) {
        if (actionMap != null) {
            ACTIONS.putAll(actionMap);
        }
    }

    public static synchronized List<String> getNames() {
        return new ArrayList<>(ACTIONS.keySet());
    }

    /**
     * A new action of the class registered under the name; null for an unknown name or a class
     * without a public no-argument constructor.
     */
    public static synchronized AbsQuickCardAction createAction(String name) {
        Class<? extends AbsQuickCardAction> clazz = ACTIONS.get(name);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            AppLogger.w("ActionRegistry", "cannot create action " + name);
            return null;
        }
    }
}
