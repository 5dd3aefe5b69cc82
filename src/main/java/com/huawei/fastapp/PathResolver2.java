package com.huawei.fastapp;

/**
 * Maps a path that an app names to the full path on the device, or null when it is not one the
 * resolver knows (FastEngineUtils' sandbox resolver).
 */
public interface PathResolver2 {
    String resolve(String path);
}
