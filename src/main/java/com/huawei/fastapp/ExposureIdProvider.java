package com.huawei.fastapp;

/**
 * Gives the exposure id (package name or content id) of the item at a list position, or null when
 * the position holds nothing to expose.
 */
public interface ExposureIdProvider {
    String getExposureId(int position);
}
