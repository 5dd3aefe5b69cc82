// Stand-in for the swan SDK's PMS HTTP client (outside code): the callback contract its requests answer through.
package com.baidu.swan.pms.network;

import org.json.JSONObject;

public class PmsHttp {

    public interface PmsHttpCallback {
        void onStart();

        void onStatRecord(String key, String value, JSONObject result);

        void onFail(Exception e);

        void onSuccess(String response, int statusCode);
    }
}
