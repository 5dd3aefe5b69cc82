/*
 * Holds preloaded TaskFragment responses keyed by request id, plus the one request id currently
 * being waited for. obtain removes the entry as it returns it, so each cached response is handed
 * out once. A null response can be stored: cachedNull tells it apart from an absent key, which
 * hasData cannot do. reset empties the map and forgets the awaited id, while clear keeps the id.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

import java.util.HashMap;
import java.util.Map;

public class PreLoadDataCache {
    private Map<String, TaskFragment.Response> cache = new HashMap();
    private String waittingReqId = null;

    public TaskFragment.Response obtain(String reqId) {
        // A null reqId never reaches the map, matching cache, which never stores anything under a
        // null key.
        if (reqId == null) {
            return null;
        }
        return this.cache.remove(reqId);
    }

    public void clear() {
        this.cache.clear();
    }

    public void remove(String reqId) {
        if (reqId != null) {
            this.cache.remove(reqId);
        }
    }

    public boolean hasData(String reqId) {
        return reqId != null && this.cache.get(reqId) != null;
    }

    public void reset() {
        clear();
        this.waittingReqId = null;
    }

    public void cache(String reqId, TaskFragment.Response response) {
        if (reqId != null) {
            this.cache.put(reqId, response);
        }
    }

    public boolean cachedNull(String reqId) {
        return reqId != null && this.cache.containsKey(reqId) && this.cache.get(reqId) == null;
    }

    public boolean isWaittingCurrReq(String reqId) {
        String awaitedReqId = this.waittingReqId;
        return awaitedReqId != null && awaitedReqId.equals(reqId);
    }

    public void cacheWaittingReqId(String reqId) {
        this.waittingReqId = reqId;
    }
}
