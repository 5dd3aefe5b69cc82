// Stand-in for the HMS TSS kit's device id response: the response JSON, parsed.
package com.huawei.hms.support.api.entity.tss;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceIdResp {
    private final JSONObject json;

    public GetDeviceIdResp(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }

    public int getRtnCode() {
        return json.optInt("rtnCode");
    }

    public int getIdType() {
        return json.optInt("idType");
    }

    public String getIdValue() {
        return json.optString("idValue");
    }
}
