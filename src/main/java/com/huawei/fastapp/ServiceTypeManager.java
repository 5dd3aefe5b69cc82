package com.huawei.fastapp;

/**
 * The service code of a store service type, the prefix of the BI API code
 * "<serviceCode>_<method>_<time>". No mapping of service types to other codes exists, so the code
 * is the service type's own number.
 */
public final class ServiceTypeManager {
    private static final ServiceTypeManager INSTANCE = new ServiceTypeManager();

    private ServiceTypeManager() {
    }

    public static ServiceTypeManager getInstance() {
        return INSTANCE;
    }

    public String getServiceCode(int serviceType) {
        return String.valueOf(serviceType);
    }
}
