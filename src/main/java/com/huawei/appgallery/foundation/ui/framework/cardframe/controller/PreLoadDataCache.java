package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-key cache of preloaded responses plus the id of the one request currently awaited; a key may
 * hold a null response.
 */
public class PreLoadDataCache {
    private Map<String, TaskFragment.Response> cache = new HashMap();
    private String waittingReqId = null;

    public TaskFragment.Response obtain(String str) {
        if (str == null) {
            return null;
        }
        // Single use: the entry is removed, so a second call returns null. A cached null also
        // returns null; cachedNull tells the two apart.
        return (TaskFragment.Response) this.cache.remove(str);
    }

    public void clear() {
        this.cache.clear();
    }

    public void remove(String str) {
        if (str != null) {
            this.cache.remove(str);
        }
    }

    public boolean hasData(String str) {
        return str != null && this.cache.get(str) != null;
    }

    /**
     * Unlike clear, also forgets the awaited request id.
     */
    public void reset() {
        clear();
        this.waittingReqId = null;
    }

    public void cache(String str, TaskFragment.Response response) {
        if (str != null) {
            this.cache.put(str, response);
        }
    }

    public boolean cachedNull(String str) {
        return str != null && this.cache.containsKey(str) && this.cache.get(str) == null;
    }

    public boolean isWaittingCurrReq(String str) {
        String str2 = this.waittingReqId;
        return str2 != null && str2.equals(str);
    }

    public void cacheWaittingReqId(String str) {
        this.waittingReqId = str;
    }
}
