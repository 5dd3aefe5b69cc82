package com.huawei.flexiblelayout.parser.expr.invoker;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The services that expressions reach by name. A later registration under the same name replaces
 * the earlier one.
 */
public final class ServiceRegistry {
    private static final Map<String, ServiceResolver> SERVICES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static void registerService(@NonNull String name, @NonNull Object service) {
        SERVICES.put(name, new ServiceResolver(service));
    }

    /**
     * The resolver of the service registered under the name, or null.
     */
    public static ServiceResolver getService(String name) {
        return name == null ? null : SERVICES.get(name);
    }
}
