package com.huawei.fastapp;

import java.util.Map;

/**
 * The events a textarea editor reports to its component: keyboard height changes, line changes,
 * input, focus, blur and confirm, each with its data map.
 */
public interface PageEventListener {
    void onPageStarted(Map<String, Object> data);

    void onPageFinished(Map<String, Object> data);

    void onPageUpdated(Map<String, Object> data);

    void onPageWarning(Map<String, Object> data);

    void onPageError(Map<String, Object> data);

    void onPageRemoved(Map<String, Object> data);
}
