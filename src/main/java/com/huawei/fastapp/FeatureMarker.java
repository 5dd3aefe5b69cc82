/*
 * Adds no members of its own; it only extends IntResultCallback.
 */
package com.huawei.fastapp;

public interface FeatureMarker extends IntResultCallback {
}
