package com.huawei.hmf.dynamicmodule.manager.impl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update service's answer: returnCode 0 for a valid answer, the update status (DynamicModule.UPDATE_STATUS_*)
 * and the offered version.
 */
public class CheckUpdateResponse {
    @JsonField("returnCode")
    public int returnCode = -1;

    @JsonField("updateStatus")
    public int updateStatus;

    @JsonField("clientModuleInfo")
    public ModuleInfo clientModuleInfo = new ModuleInfo();

    public static CheckUpdateResponse parse(String json) throws JsonException {
        try {
            return JsonBeans.fromJson(new JSONObject(json), new CheckUpdateResponse());
        } catch (JSONException e) {
            throw new JsonException("response is not json");
        }
    }
}
