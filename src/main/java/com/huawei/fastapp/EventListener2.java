/*
 * Four callbacks, each given a map from string keys to arbitrary values.
 */
package com.huawei.fastapp;

import java.util.Map;

public interface EventListener2 {
    void onCollect(Map<String, Object> map);

    void onExit(Map<String, Object> map);

    void onInit(Map<String, Object> map);

    void onMessage(Map<String, Object> map);
}
