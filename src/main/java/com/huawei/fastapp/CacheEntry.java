package com.huawei.fastapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of CacheManager, keyed by its id (a package name for the app status that
 * HiSpaceObject.getAppStatus hands to the page, or a promotion url). It holds the three numbers
 * it was updated with; with expirationEnable 1 it lasts durationMinutes from its creation, so one
 * made with no duration left is expired at once and CacheManager drops it. An entry made from the
 * key alone holds zeros. getValue is the entry as a JSON object.
 */
public class CacheEntry {
    private static final long MINUTE_MILLIS = 60 * 1000L;

    private final String id;

    private final int successTimes;

    private final int durationMinutes;

    private final int expirationEnable;

    private final long createTime;

    public CacheEntry(String id) {
        this(id, 0, 0, 0);
    }

    public CacheEntry(String id, int successTimes, int durationMinutes, int expirationEnable) {
        this.id = id;
        this.successTimes = successTimes;
        this.durationMinutes = durationMinutes;
        this.expirationEnable = expirationEnable;
        this.createTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return expirationEnable == 1
            && System.currentTimeMillis() >= createTime + durationMinutes * MINUTE_MILLIS;
    }

    public String getValue() {
        JSONObject value = new JSONObject();
        try {
            value.put("id", id == null ? "" : id);
            value.put("successTimes", successTimes);
            value.put("durationMinutes", durationMinutes);
            value.put("expirationEnable", expirationEnable);
        } catch (JSONException e) {
            return "{}";
        }
        return value.toString();
    }
}
