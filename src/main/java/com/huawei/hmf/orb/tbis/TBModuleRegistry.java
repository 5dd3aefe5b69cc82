package com.huawei.hmf.orb.tbis;

import java.util.HashMap;
import java.util.Map;

/**
 * The services a module offers to text calls, by name. Generated subclasses list them in
 * registry(); the alias names the bound implementation and may be null.
 */
public abstract class TBModuleRegistry {
    private final Map<String, Class<?>> services = new HashMap<>();

    public abstract void registry();

    public abstract String getName();

    protected void add(String name, Class<?> type, String alias) {
        services.put(name, type);
    }

    public Class<?> getService(String name) {
        return services.get(name);
    }
}
