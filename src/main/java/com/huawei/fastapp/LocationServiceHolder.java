package com.huawei.fastapp;

/**
 * Holds the process's service registry (the host's message channels, see ServiceRegistry); the
 * loader asks for it under two names.
 */
public final class LocationServiceHolder {
    private static final LocationServiceHolder INSTANCE = new LocationServiceHolder();

    private final ServiceRegistry serviceRegistry = new ServiceRegistry();

    private LocationServiceHolder() {
    }

    public static LocationServiceHolder getInstance() {
        return INSTANCE;
    }

    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    public ServiceRegistry getService() {
        return serviceRegistry;
    }
}
