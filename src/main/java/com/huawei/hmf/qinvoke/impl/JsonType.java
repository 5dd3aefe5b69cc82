/*
 * Exposes a flat JSON object as call parameters by name or by position, with positions fixed by
 * the key order the JSONObject reported at construction.
 */
package com.huawei.hmf.qinvoke.impl;

import com.huawei.hmf.orb.tbis.TBParameterProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonType implements TBParameterProvider {

    private final List<String> mKeys = new ArrayList<>();

    private final JSONObject mJsonObject;

    public JsonType(String json) throws JSONException {
        // Invalid JSON throws here, so a constructed JsonType always holds a parsed object.
        mJsonObject = new JSONObject(json);
        Iterator<String> iterator = mJsonObject.keys();
        while (iterator.hasNext()) {
            mKeys.add(iterator.next());
        }
    }

    @Override
    public int getParameterCount() {
        return mKeys.size();
    }

    @Override
    public String getValueByIndex(int index) {
        if (mJsonObject != null && index >= 0 && index < mKeys.size()) {
            return getValueByName(mKeys.get(index));
        } else {
            return null;
        }
    }

    @Override
    public String getValueByName(String key) {
        if (mJsonObject == null) {
            return null;
        }
        // A missing key, or a value getString rejects, yields null rather than an exception.
        try {
            return mJsonObject.getString(key);
        } catch (JSONException e) {
            return null;
        }
    }

}
