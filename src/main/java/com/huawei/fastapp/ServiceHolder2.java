package com.huawei.fastapp;

/**
 * Holds a single service instance
 */
public class ServiceHolder2 {
    /**
     * Process-wide static slot. It is null until set, and each set replaces the previous service.
     */
    public static HeldService instance;

    /**
     * get service
     *
     * @return the held service
     */
    public static HeldService getInstance() {
        return instance;
    }

    /**
     * set service
     *
     * @param service the service to hold
     */
    public static void setInstance(HeldService service) {
        instance = service;
    }
}
