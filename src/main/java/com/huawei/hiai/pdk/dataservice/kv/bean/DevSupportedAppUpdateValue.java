/*
 * Same shape as the query value: Gson maps the JSON keys packageName and appId to these fields,
 * and appId reads as 0 when its key is absent.
 */
package com.huawei.hiai.pdk.dataservice.kv.bean;

import com.google.gson.annotations.SerializedName;

public class DevSupportedAppUpdateValue {
    @SerializedName("packageName")
    public String packageName;

    @SerializedName("appId")
    public long appId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }
}
