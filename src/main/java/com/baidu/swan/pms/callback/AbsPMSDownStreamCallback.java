/*
 * Base download callback that subclasses extend to override only the hooks they need. Every
 * lifecycle hook does nothing, the download options carry a queue priority, and stream processing
 * by default declines the stream with an error.
 */
package com.baidu.swan.pms.callback;

import com.baidu.swan.pms.model.PMSError;

import java.io.File;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载类型的回调接口封装类
 */
public abstract class AbsPMSDownStreamCallback<T> implements IDownStreamCallback<T> {

    @Override
    public Map<String, Object> getDownloadOption() {
        // A new map is built on each call, so a subclass that overrides getPriority changes the
        // value stored under queue_priority.
        Map<String, Object> options = new HashMap<>();
        options.put("queue_priority", getPriority());
        return options;
    }

    public int getPriority() {
        return 100;
    }

    @Override
    public void onDownloadStart(T info) {

    }

    @Override
    public void onDownloading(T info) {

    }

    @Override
    public void onDownloadStop(T info) {

    }

    @Override
    public void onDownloadProgress(T info) {

    }

    @Override
    public void onDownloadError(T info, PMSError error) {

    }

    @Override
    public void onDownloadFinish(T info) {

    }

    @Override
    public PMSError onProcessStream(T info, File file, long size, ReadableByteChannel ins) throws IOException {
        return new PMSError(2302, "业务层默认不处理下载流");
    }
}
