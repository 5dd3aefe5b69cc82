package com.huawei.fastapp;

import android.content.Context;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The skin library's attribute table: which handler class applies a skinned attribute of a view class, and the
 * custom views the app registered by name.
 */
public final class AttributeHelper {
    private static volatile Map<AttributeKey, Class<? extends ViewAttributeHandler>> handlers;

    private static final Map<String, Class> CUSTOM_VIEWS = new ConcurrentHashMap<>();

    private static Context appContext;

    private AttributeHelper() {
    }

    /**
     * Creates the attribute table once; later calls keep it.
     */
    public static void ensureReady() {
        if (handlers == null) {
            synchronized (AttributeHelper.class) {
                if (handlers == null) {
                    handlers = new ConcurrentHashMap<>();
                }
            }
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    static Map<AttributeKey, Class<? extends ViewAttributeHandler>> getHandlers() {
        ensureReady();
        return handlers;
    }

    /**
     * A custom view: its name (as written in layouts), its class and the handler of its skinned attribute.
     */
    @SuppressWarnings("unchecked")
    public static void registerView(String viewName, Class viewClass, Class attributeClass) {
        ensureReady();
        CUSTOM_VIEWS.put(viewName, viewClass);
        if (attributeClass != null && ViewAttributeHandler.class.isAssignableFrom(attributeClass)) {
            handlers.put(AttributeKey.of(viewName, viewClass), (Class<? extends ViewAttributeHandler>) attributeClass);
        }
    }

    /**
     * An attribute of a view class.
     */
    public static final class AttributeKey {
        private final String name;

        private final Class viewClass;

        private AttributeKey(String name, Class viewClass) {
            this.name = name;
            this.viewClass = viewClass;
        }

        public static AttributeKey of(String name, Class viewClass) {
            return new AttributeKey(name, viewClass);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof AttributeKey)) {
                return false;
            }
            AttributeKey key = (AttributeKey) other;
            return Objects.equals(name, key.name) && Objects.equals(viewClass, key.viewClass);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, viewClass);
        }
    }
}
