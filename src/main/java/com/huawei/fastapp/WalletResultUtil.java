package com.huawei.fastapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON message a wallet open-SDK failure hands back under "resultStr".
 */
public final class WalletResultUtil {
    private WalletResultUtil() {
    }

    public static String buildResult(int resultCode, String resultDesc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
