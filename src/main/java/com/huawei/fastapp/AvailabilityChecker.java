package com.huawei.fastapp;

/**
 * The host's camera adapter as CameraAdapterHolder keeps it; nothing in this tree asks anything of
 * it yet.
 */
public interface AvailabilityChecker {
}
