/*
 * Holds one lazily created ScanCodeServiceImpl shared by all callers of getInstance.
 */
package com.huawei.fastapp;

/**
 * Manage the generation of shared objects
 */
public class SharedInstanceProvider {

    public static volatile ScanCodeServiceImpl scanCodeServiceImpl;

    /**
     * Class-level synchronization makes concurrent first calls create exactly one instance.
     */
    public static synchronized ScanCodeServiceImpl getInstance() {
        if (scanCodeServiceImpl == null) {
            scanCodeServiceImpl = new ScanCodeServiceImpl();
        }
        return scanCodeServiceImpl;
    }
}
