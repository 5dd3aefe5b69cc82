package com.huawei.fastapp;

import okhttp3.Headers;

/**
 * Told the response headers of a web-app upload or download task as soon as they arrive.
 */
public interface HeaderReceiveListener {
    void onHeadersReceived(Headers headers, long taskId);
}
