// Stand-in for the Poly cashier SDK's StatisticsData (outside code): one statistics event and its content.
package com.baidu.poly.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsData {
    private final String mId;
    private final JSONObject mContent = new JSONObject();

    public StatisticsData(String id) {
        mId = id;
    }

    public StatisticsData addContent(String key, Object value) {
        try {
            mContent.put(key, value);
        } catch (JSONException ignored) {
            // A key the JSON object refuses is left out.
        }
        return this;
    }

    public String getId() {
        return mId;
    }

    public JSONObject getContent() {
        return mContent;
    }
}
