package com.huawei.appgallery.downloadengine.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One app download of the store (filled by the download engine): the app it fetches, when it was submitted, and its extend
 * parameters (the channel, referrer and trace values that go with the download). A null value
 * removes a parameter.
 */
public class SessionDownloadTask {
    private String packageName;
    private String detailID;
    private long taskSubmitTime = System.currentTimeMillis();
    private final Map<String, String> extend = new LinkedHashMap<>();

    public String getPackageName() {
        return packageName;
    }

    public String getDetailID() {
        return detailID;
    }

    public long getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public synchronized String getExtendParamByKey(String key) {
        return extend.get(key);
    }

    public synchronized void updateExtend(String key, String value) {
        if (value == null) {
            extend.remove(key);
        } else {
            extend.put(key, value);
        }
    }
}
