package com.huawei.fastapp;

import java.util.Map;

/**
 * Receives the camera view's state changes (scan result, preview ready, stop, error) for its component.
 */
public interface StateEventListener {
    void onCreated(Map<String, Object> data);

    void onMounted(Map<String, Object> data);

    void onExit(Map<String, Object> data);

    void onInitialized(Map<String, Object> data);
}
