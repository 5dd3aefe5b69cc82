// Stand-in for the HMS TSS kit's device id response: the response JSON, parsed.
package com.huawei.hms.support.api.entity.tss;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceIdResp {
    private final JSONObject json;

    public GetDeviceIdResp(String jsonString) throws JSONException {
        json = new JSONObject(jsonString);
    }
}
