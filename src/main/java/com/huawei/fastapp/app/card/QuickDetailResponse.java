/*
 * Detail response that keeps the raw layoutData array as a fastjson JSONArray alongside the fields
 * the base DetailResponse parses. fromJson copies that array first and turns each escaped slash
 * into a plain one, then lets the base class parse the whole object; the copy is read and replaced
 * through the getter and setter.
 */
package com.huawei.fastapp.app.card;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huawei.appgallery.foundation.store.bean.detail.DetailResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickDetailResponse extends DetailResponse {
    private static final String LAYOUTDATA_KEY = "layoutData";

    private JSONArray originLayoutData;

    private static final long serialVersionUID = 2966011206382349352L;

    @Override
    public void fromJson(JSONObject jsonObject) throws IllegalArgumentException,
            IllegalAccessException, InstantiationException, ClassNotFoundException, JSONException {
        // optJSONArray returns null when layoutData is missing or not an array, so the layout
        // copy stays null and super.fromJson still runs.
        org.json.JSONArray layoutArray = jsonObject.optJSONArray(LAYOUTDATA_KEY);
        String originLayoutStr = layoutArray == null ? null : layoutArray.toString();
        if (!TextUtils.isEmpty(originLayoutStr)) {
            // E.g. "a\/b" in the serialized array becomes "a/b" before fastjson parses it.
            originLayoutStr = originLayoutStr.replace("\\/", "/");
        }
        // A null string, from a missing or non-array layoutData, is passed straight to
        // JSON.parseArray.
        originLayoutData = JSON.parseArray(originLayoutStr);
        super.fromJson(jsonObject);
    }

    public JSONArray getOriginLayoutData() {
        return originLayoutData;
    }

    public void setOriginLayoutData(JSONArray originLayout) {
        this.originLayoutData = originLayout;
    }
}
