package com.huawei.fastapp;

import java.util.List;

/**
 * Delivers either the streams with their content length or an error code.
 */
public interface StreamCallback {
    void onStreamsReady(int contentLength, List<StreamEntry> streams, boolean isJSBridge);

    void onStreamError(int errorCode);
}
