/*
 * Turns an HTTP response into a map from appkey to openbundleid and passes it, or any failure, to
 * an optional GetOpenBundleIdCallback. onFail forwards transport errors unchanged. onSuccess
 * parses the data object of the JSON root, whose values are objects holding an appkey and an
 * openbundleid. Any parse error goes to the same onFail, and a null callback silently drops both
 * outcomes.
 */
package com.baidu.swan.pms.callback;

import androidx.annotation.Nullable;

import com.baidu.swan.pms.network.PmsHttp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * openbundleid请求处理回调类
 */
public class GetOpenBundleIdResponse implements PmsHttp.PmsHttpCallback {
    private static final String KEY_DATA = "data";
    private static final String KEY_APP_KEY = "appkey";
    private static final String KEY_OPEN_BUNDLE_ID = "openbundleid";
    public static final String KEY_SRC_APP = "src_app";
    public static final String KEY_APP_KEYS = "appkeys";

    private final GetOpenBundleIdCallback mCallback;

    public GetOpenBundleIdResponse(@Nullable GetOpenBundleIdCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStatRecord(String key, String value, JSONObject result) {

    }

    @Override
    public void onFail(Exception e) {
        if (mCallback != null) {
            mCallback.onFail(e);
        }
    }

    @Override
    public void onSuccess(String response, int statusCode) {
        try {
            Map<String, String> map = new HashMap<>();
            JSONObject root = new JSONObject(response);
            JSONObject body = root.optJSONObject(KEY_DATA);
            // If the response has no data object, body is null and this call throws; the catch
            // below reports that through onFail.
            Iterator<String> iterator = body.keys();
            while (iterator.hasNext()) {
                JSONObject object = body.optJSONObject(iterator.next());
                // Entries whose value is not a JSON object are skipped, and a later entry with the
                // same appkey overwrites an earlier one.
                if (object == null) {
                    continue;
                }
                String openBundleId = object.optString(KEY_OPEN_BUNDLE_ID);
                String appKey = object.optString(KEY_APP_KEY);
                map.put(appKey, openBundleId);
            }
            if (mCallback != null) {
                mCallback.onResult(map);
            }
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onFail(e);
            }
        }
    }
}
