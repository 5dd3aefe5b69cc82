package com.huawei.hmf.services;

/**
 * The older name of a module's API set (the registrars in com.huawei.hmf.modules): the same bindings of interface
 * names to implementations, held as an ApiSet.
 */
public final class ServiceRegistry {
    private final ApiSet apiSet;

    private ServiceRegistry(ApiSet apiSet) {
        this.apiSet = apiSet;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public ApiSet getApiSet() {
        return apiSet;
    }

    public static final class Builder {
        private final ApiSet.Builder apis = ApiSet.builder();

        public Builder add(Class<?> impl, String interfaceName) {
            apis.add(impl, interfaceName);
            return this;
        }

        public Builder register(Class<?> impl, String interfaceName) {
            return add(impl, interfaceName);
        }

        public ServiceRegistry build() {
            return new ServiceRegistry(apis.build());
        }
    }
}
