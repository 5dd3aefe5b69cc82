// Stand-in for the HMS in-app purchase kit's purchase record: the fields read from its JSON text.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        json = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public int getKind() {
        return json.optInt("kind");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public boolean isSubValid() {
        return json.optBoolean("subIsvalid");
    }
}
