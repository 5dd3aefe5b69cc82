package com.baidu.swan.apps.statistic.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UBC 统计事件基类: where the event comes from, its source, and the ext data that subclasses fill.
 */
public class SwanAppUBCEvent {

    public String mFrom;
    public String mSource;
    public JSONObject mExt;

    /**
     * Puts the value under the key; a failed put is dropped so one bad value keeps the rest.
     */
    private static void safePutKV(JSONObject object, String key, Object value) {
        if (object == null || key == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // the value is left out
        }
    }

    /**
     * The event as UBC content: from, source and ext, each only when set.
     */
    public JSONObject toJSONObject() {
        JSONObject content = new JSONObject();
        safePutKV(content, "from", mFrom);
        safePutKV(content, "source", mSource);
        safePutKV(content, "ext", mExt);
        return content;
    }
}
