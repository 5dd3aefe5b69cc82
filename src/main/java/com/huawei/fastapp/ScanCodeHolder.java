/*
 * Creates one shared ScanCodeServiceImpl on first request; the synchronized getter keeps two
 * threads from both creating it.
 */
package com.huawei.fastapp;

public class ScanCodeHolder {
    private static volatile ScanCodeServiceImpl instance;

    public static synchronized ScanCodeServiceImpl getInstance() {
        if (instance == null) {
            instance = new ScanCodeServiceImpl();
        }
        return instance;
    }
}
