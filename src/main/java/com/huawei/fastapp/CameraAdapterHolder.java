package com.huawei.fastapp;

/**
 * Holds a shared adapter instance.
 */
public class CameraAdapterHolder {
    /**
     * Null until setAdapter is called; each call replaces the instance for every caller.
     */
    public static AvailabilityChecker adapter;

    /**
     * get Adapter.
     *
     * @return The adapter.
     */
    public static AvailabilityChecker getAdapter() {
        return adapter;
    }

    /**
     * set Adapter.
     *
     * @param someAdapter The adapter
     */
    public static void setAdapter(AvailabilityChecker someAdapter) {
        adapter = someAdapter;
    }
}
