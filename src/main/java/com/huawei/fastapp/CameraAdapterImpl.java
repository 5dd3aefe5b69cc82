package com.huawei.fastapp;

/**
 * The host's camera adapter that start-up hands to CameraAdapterHolder (QuickAppInitializer);
 * nothing in this tree asks anything of it yet.
 */
public class CameraAdapterImpl implements AvailabilityChecker {
}
