package com.huawei.hmf.services;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The APIs of a module: each interface name bound to the class that implements it. */
public final class ApiSet {
    private final Map<String, Class<?>> apis;

    private ApiSet(Map<String, Class<?>> apis) {
        this.apis = Collections.unmodifiableMap(apis);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Class<?> get(String interfaceName) {
        return apis.get(interfaceName);
    }

    public Map<String, Class<?>> getApis() {
        return apis;
    }

    public static final class Builder {
        private final Map<String, Class<?>> apis = new LinkedHashMap<>();

        /** Binds impl to the interface it names; a later binding of the same name wins. */
        public Builder add(Class<?> impl, String interfaceName) {
            apis.put(interfaceName, impl);
            return this;
        }

        /** Binds impl to each interface it implements directly. */
        public Builder add(Class<?> impl) {
            for (Class<?> type : impl.getInterfaces()) {
                apis.put(type.getName(), impl);
            }
            return this;
        }

        public ApiSet build() {
            return new ApiSet(new LinkedHashMap<>(apis));
        }
    }
}
